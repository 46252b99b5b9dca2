/*
 * Sets activity_checkout as the content view when created, and holds no state or logic of its own.
 */
package com.example.appnovelero.ui.order

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.appnovelero.R

/** Pantalla de cierre del pago que abre PaymentActivity. */
class CheckoutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
    }
}
