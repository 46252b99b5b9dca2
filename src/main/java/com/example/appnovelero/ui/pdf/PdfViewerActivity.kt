package com.example.appnovelero.ui.pdf

import android.net.Uri
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.example.appnovelero.databinding.ActivityPdfViewerBinding

/**
 * Shows the PDF from the pdf_url extra inside a WebView.
 */
class PdfViewerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPdfViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityPdfViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val pdfUrl = intent.getStringExtra("pdf_url")

        // El PDF se muestra a través del visor de Google en un WebView
        binding.webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        binding.webView.webViewClient = WebViewClient()
        
        // Construir la URL del visor de Google
        val googleDocsUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(pdfUrl)}"
        
        binding.webView.loadUrl(googleDocsUrl)
    }
}
