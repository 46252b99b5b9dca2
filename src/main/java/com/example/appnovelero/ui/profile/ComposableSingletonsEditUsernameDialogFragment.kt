/*
 * Holds two composable lambdas that are created once, when the object is first used. Both resolve
 * their text from string resources while composing, so the labels follow the current locale.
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

// Shared composable lambdas for the username dialog: field hint and the cancel button label.
object `ComposableSingletons$EditUsernameDialogFragmentKt` {

    /**
     * Muted hint text with no state, reusable by any field.
     */
    internal val usernameHintLambda: @Composable () -> Unit = { Text(
text = stringResource(R.string.dialog_username_hint),
color = NoveleroMuted
) }

    /**
     * This is a separate copy from the password dialog's cancel label, though its resource and
     * styling are identical.
     */
    internal val cancelButtonTextLambda: @Composable RowScope.() -> Unit = { Text(
text = stringResource(R.string.btn_cancelar_dialog),
fontSize = 14.sp,
fontWeight = FontWeight.Bold
) }
}
