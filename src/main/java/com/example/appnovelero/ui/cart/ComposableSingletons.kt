/*
 * Keeps three reusable composable lambdas in a nested object: a muted 24 dp delete icon, a bold
 * checkout label, and a centered empty-cart message. Each receiver type sets where the lambda can
 * be called: plain for the icon, RowScope for a row such as a button's content, LazyItemScope for
 * a lazy list item.
 */
package com.example.appnovelero.ui.cart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.appnovelero.R
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroMuted

/**
 * Holds no members of its own. The lambdas are internal vars, so assigning a new one changes what
 * every later call renders.
 */
object ComposableSingletons
{

    /**
     * A single instance of a composable function that is being used as a lambda expression.
     */

    @Suppress("ktlint:compose:naming-check")
    object CartFragmentKt
    {
        // Instancia del lambda del ícono de Delete
        internal var deleteIconLambda: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Eliminar del carrito",
                modifier = Modifier.size(24.dp),
                tint = NoveleroMuted
            )
        }

        // Instancia del lambda del Texto del Footer
        internal var checkoutButtonTextLambda: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.btn_proceder_pago), color = NoveleroBg, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

        // Instancia del lambda del Item Vacio
        internal var emptyCartItemLambda: @Composable LazyItemScope.() -> Unit = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 60.dp),
                contentAlignment = Alignment.Center
            ) {
                // This text is a hardcoded literal with escaped accents. The checkout label
                // instead comes from stringResource, so only the label follows the app's localized
                // resources.
                Text("El carrito de compras est\u00e1 vac\u00edo", color = NoveleroMuted, fontSize = 16.sp)
            }
        }
    }
}
