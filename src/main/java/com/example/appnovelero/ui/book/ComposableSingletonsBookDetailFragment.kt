package com.example.appnovelero.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroMuted

/**
 * Each lambda captures nothing, so one instance is built once and reused.
 */
object `ComposableSingletons$BookDetailFragmentKt` {

  internal val cancelButtonTextLambda: @Composable RowScope.() -> Unit =
        @Composable { _: RowScope ->
          Text(text = "Cancelar", color = NoveleroMuted, fontSize = 12.sp)
        }

  /**
   * These are bold labels in NoveleroBg colour, so they show only on a background of a different
   * colour.
   */
  internal val saveButtonTextLambda: @Composable RowScope.() -> Unit =
        @Composable { _: RowScope ->
          Text(
              text = "Guardar",
              color = NoveleroBg,
              fontSize = 12.sp,
              fontWeight = FontWeight.Bold,
          )
        }
}
