/*
 * Holds reusable composable lambdas for bold button labels plus an empty slot. Each is stored once
 * as an object-level value, so every caller shares the same instance instead of building a new
 * lambda. The cancel and delete labels use fixed text in white, the buy-credits label reads a
 * string resource in white, and the premium label reads a string resource in the primary color.
 */
package com.example.appnovelero.ui.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.example.appnovelero.R
import com.example.appnovelero.ui.theme.NoveleroPrimary

object ComposableSingletons {
    /**
     * Nesting the lambdas here lets callers reach them as ComposableSingletons.LibraryFragmentKt.
     */
    object LibraryFragmentKt {
        // Constantes de composición (botones/labels)
        internal val cancelButtonTextLambda: @Composable RowScope.() -> Unit = {
            Text(
                text = "Cancelar",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }

        /**
         * Unlike the others, this label comes from string resources and is drawn in
         * NoveleroPrimary instead of white.
         */
        internal val premiumButtonTextLambda: @Composable RowScope.() -> Unit = {

            Text(
                text = stringResource(R.string.btn_ser_premium),
                color = NoveleroPrimary,
                fontWeight = FontWeight.Bold
            )
        }

        /**
         * Uses the same white bold style as the cancel label, with fixed rather than
         * resource-based text.
         */
        internal val deleteButtonTextLambda: @Composable RowScope.() -> Unit = {

            Text(
                text = "Eliminar",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }


        /**
         * Reads its text from resources like the premium label but keeps the white color of the
         * fixed labels.
         */
        internal val buyCreditsButtonTextLambda: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.btn_comprar_creditos),
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }

        /**
         * Draws nothing, for slots where a composable must be passed but no content is wanted.
         */
        internal val emptyContentLambda: @Composable () -> Unit = {
        }
    }
}
