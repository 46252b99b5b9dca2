package com.example.appnovelero.ui.payment

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.appnovelero.R
import com.example.appnovelero.databinding.ActivityPaymentBinding
import com.example.appnovelero.ui.order.CheckoutActivity

/**
 * Payment screen whose only action is the pay button.
 */
class PaymentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPaymentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Inflar el layout usando ViewBinding
        binding = ActivityPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupListeners()
    }

    /**
     * The click charges nothing here. It shows the processing toast and then opens
     * CheckoutActivity, and this activity stays on the back stack beneath it.
     */
    private fun setupListeners() {
        // Al presionar el botón, avisamos que se va a procesar
        binding.btnPagar.setOnClickListener {
            // Usamos el recurso string para el mensaje
            Toast.makeText(this, getString(R.string.procesando_pago), Toast.LENGTH_SHORT).show()
            
            // Redirigir al checkout
            startActivity(Intent(this, CheckoutActivity::class.java))
        }
    }
}
