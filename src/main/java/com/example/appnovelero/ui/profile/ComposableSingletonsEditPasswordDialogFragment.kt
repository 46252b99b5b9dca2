/*
 * Holds three composable lambdas as fixed values. Each is created once, when the object is first
 * used, and then reused as the same instance. Each lambda reads its text from string resources
 * while composing, so the label follows the device's current locale.
 */
package com.example.appnovelero.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.appnovelero.R
import com.example.appnovelero.ui.theme.NoveleroMuted

// Shared composable lambdas for the password dialog: field hints and the cancel button label.
object `ComposableSingletons$EditPasswordDialogFragmentKt` {

    /**
     * Muted hint text with no state of its own, so it can be shared by any field that shows it.
     */
    internal val passwordHintLambda: @Composable () -> Unit = { Text(
text = stringResource(R.string.dialog_password_hint),
color = NoveleroMuted
) }

    /**
     * Styled the same as the password hint, so both fields look alike.
     */
    internal val confirmPasswordHintLambda: @Composable () -> Unit = { Text(
text = stringResource(R.string.dialog_password_confirm_hint),
color = NoveleroMuted
) }

    /**
     * The RowScope receiver fits a Row-based content slot such as a button's.
     */
    internal val cancelButtonTextLambda: @Composable RowScope.() -> Unit = { Text(
text = stringResource(R.string.btn_cancelar_dialog),
fontSize = 14.sp,
fontWeight = FontWeight.Bold
) }
}
