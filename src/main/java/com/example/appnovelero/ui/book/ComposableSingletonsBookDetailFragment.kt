package com.example.appnovelero.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroMuted

/**
 * Each lambda captures nothing, so one instance is built once and reused. The cast to Function3
 * cannot be checked at runtime, which is why the warning is suppressed.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$BookDetailFragmentKt` {

  /**
   * The key identifies this lambda's group. Keep it distinct from the other key in this object.
   */
  internal val `lambda$-112646681`: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
        key = -112646681, tracked = false,
        block = @Composable { _: RowScope ->
          Text(text = "Cancelar", color = NoveleroMuted, fontSize = 12.sp)
        }) as Function3<RowScope, Composer, Int, Unit>

  /**
   * These are bold labels in NoveleroBg colour, so they show only on a background of a different
   * colour.
   */
  internal val `lambda$1230668954`: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
        key = 1230668954, tracked = false,
        block = @Composable { _: RowScope ->
          Text(
              text = "Guardar",
              color = NoveleroBg,
              fontSize = 12.sp,
              fontWeight = FontWeight.Bold,
          )
        }) as Function3<RowScope, Composer, Int, Unit>
}
