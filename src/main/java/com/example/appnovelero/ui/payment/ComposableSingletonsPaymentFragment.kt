/*
 * Keeps the subscribe button label, a bold 16 sp text, as a RowScope composable lambda in a
 * singleton so every caller shares one instance.
 */
package com.example.appnovelero.ui.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsPaymentFragment {

    // Contenido del botón de suscripción
    internal val subscribeButtonTextLambda: @Composable RowScope.() -> Unit = {
        Text("SUSCRIBIRME AHORA", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
