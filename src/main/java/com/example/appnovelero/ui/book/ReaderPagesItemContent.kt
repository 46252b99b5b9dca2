/*
 * Draws one reader page as a full-width card. The page at the given index is looked up, and its
 * bitmap is scaled to the card width. The card colour and an optional colour filter are picked
 * from the shared readingMode state, which is read during composition, so a mode change recomposes
 * the items.
 */
package com.example.appnovelero.ui.book

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.example.appnovelero.ui.book.ReaderFragment.MeasuredPage
import com.example.appnovelero.ui.theme.NoveleroCard

// Composable item content that adds reading mode tinting and uses FillWidth layout
internal class ReaderPagesItemContent(
    private val items: List<MeasuredPage>,
    private val readingMode: MutableState<String>
) {
    /**
     * index must be a valid position in items, or the list lookup throws.
     */
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        val page = items[index]
        // Night mode ("NOCHE") gets the NoveleroCard container colour; every other mode, SEPIA
        // included, sits on white.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 12.dp),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (readingMode.value == "NOCHE") NoveleroCard else Color.White
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // Each output channel is a weighted mix of the input RGB, with alpha kept. White
            // (255,255,255) becomes roughly (209,184,143).
            val sepiaMatrix = remember {
                ColorMatrix(
                    floatArrayOf(
                        0.24f, 0.46f, 0.12f, 0f, 0f,
                        0.21f, 0.41f, 0.10f, 0f, 0f,
                        0.16f, 0.32f, 0.08f, 0f, 0f,
                        0f, 0f, 0f, 1f, 0f
                    )
                )
            }
            // Each colour channel becomes 255 minus its value, so black text turns white and white
            // paper black, with alpha unchanged.
            val nightMatrix = remember {
                ColorMatrix(
                    floatArrayOf(
                        -1f, 0f, 0f, 0f, 255f,
                        0f, -1f, 0f, 0f, 255f,
                        0f, 0f, -1f, 0f, 255f,
                        0f, 0f, 0f, 1f, 0f
                    )
                )
            }
            val imageBitmap = page.bitmap.asImageBitmap()
            // Sepia tints every page, while night mode inverts only pages flagged isText, so image
            // pages keep their colours. Any other mode draws unfiltered.
            val colorFilter = when (readingMode.value) {
                "SEPIA" -> ColorFilter.colorMatrix(sepiaMatrix)
                "NOCHE" -> if (page.isText) ColorFilter.colorMatrix(nightMatrix) else null
                else -> null
            }

            // The label counts from 1, so index 0 is described as Página 1.
            Image(
                bitmap = imageBitmap,
                contentDescription = "Página ${index + 1}",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
                colorFilter = colorFilter
            )
        }
    }
}
