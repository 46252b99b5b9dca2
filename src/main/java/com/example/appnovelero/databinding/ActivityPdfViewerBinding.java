package com.example.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.example.appnovelero.R;

/** View binding of res/layout/activity_pdf_viewer.xml. */
public final class ActivityPdfViewerBinding {

    private final FrameLayout rootView;
    public final WebView webView;

    private ActivityPdfViewerBinding(FrameLayout root, WebView webView) {
        this.rootView = root;
        this.webView = webView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPdfViewerBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_pdf_viewer, null, false);
        return new ActivityPdfViewerBinding((FrameLayout) root, root.findViewById(R.id.webView));
    }
}
