/*
 * Supplies fixed Compose content for a series detail screen: white cancel and delete button
 * labels, a remove-from-library button body, and the header and empty-state rows of a volume list.
 * Each value is a composable lambda with a RowScope or LazyItemScope receiver, so it fits any slot
 * that takes that scope, such as button content or a lazy list item; the receiver itself is
 * ignored. Only the remove-from-library body reads app resources, so it needs a composition with
 * resources available.
 */
package com.example.appnovelero.ui.book

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.appnovelero.R
import com.example.appnovelero.ui.theme.NoveleroDanger
import com.example.appnovelero.ui.theme.NoveleroMuted
import com.example.appnovelero.ui.theme.NoveleroPrimary

/**
 * None of these lambdas captures state, so each single shared instance serves every call.
 */
object `ComposableSingletons$SeriesDetailFragmentKt` {

  /**
   * Unlike the book-detail cancel label, this one is white and bold with the default font size, so
   * it is readable only on a darker button background.
   */
  internal val cancelButtonTextLambda: @Composable RowScope.() -> Unit =
        @Composable { _: RowScope ->
          Text(text = "Cancelar", color = Color.White, fontWeight = FontWeight.Bold)
        }

  internal val deleteButtonTextLambda: @Composable RowScope.() -> Unit =
        @Composable { _: RowScope ->
          Text(text = "Eliminar", color = Color.White, fontWeight = FontWeight.Bold)
        }

  /**
   * The icon has no contentDescription, so accessibility services announce only the label text;
   * both share NoveleroDanger so icon and label read as one warning action.
   */
  internal val removeFromLibraryButtonLambda: @Composable RowScope.() -> Unit =
        @Composable { _: RowScope ->
          Row(
              horizontalArrangement = Arrangement.Center,
              verticalAlignment = Alignment.CenterVertically,
              content = {
                Icon(
                    painter = painterResource(R.drawable.ic_borrar),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = NoveleroDanger,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.btn_quitar_biblioteca),
                    color = NoveleroDanger,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
              },
          )
        }

  /**
   * It has no modifier, so it adds no padding or width of its own.
   */
  internal val volumesHeaderItemLambda: @Composable LazyItemScope.() -> Unit =
        @Composable { _: LazyItemScope ->
          Text(
              text = "Colección de Volúmenes",
              color = NoveleroPrimary,
              fontWeight = FontWeight.Bold,
              fontSize = 18.sp,
          )
        }

  /**
   * The 32dp vertical padding adds 64dp of height around the message; contentAlignment centres the
   * Text inside the Box, while TextAlign.Center also centres each wrapped line.
   */
  internal val emptyVolumesItemLambda: @Composable LazyItemScope.() -> Unit =
        @Composable { _: LazyItemScope ->
          Box(
              modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
              contentAlignment = Alignment.Center,
              content = {
                Text(
                    text = "No hay volúmenes disponibles en esta colección",
                    color = NoveleroMuted,
                    textAlign = TextAlign.Center,
                )
              },
          )
        }
}
