/*
 * Draws a card with two masked password fields and Cancel/Save buttons, and holds the typed text
 * and a saving flag as local Compose state. Save passes both strings and a completion callback to
 * onSave. The button stays disabled and shows a spinner until onSave calls that callback.
 * Validation and the actual change belong to whoever supplies onSave.
 */
package com.example.appnovelero.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Contenido del diálogo de cambio de contraseña; onSave avisa por onComplete cuando termina. */
@Composable
fun EditPasswordContent(
    onDismiss: () -> Unit,
    onSave: (String, String, (Boolean) -> Unit) -> Unit
) {
    // The remembered state survives recomposition but is reset when the composable leaves the
    // composition, for example when the dialog is reopened.
    var pass by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    // While true, this blocks repeated saves. Only the completion callback given to onSave sets it
    // back to false.
    var isSaving by remember { mutableStateOf(false) }

    Card(shape = RoundedCornerShape(24.dp), modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(20.dp)) {
            Text("Cambiar contraseña", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // The placeholder comes from `ComposableSingletons$EditPasswordDialogFragmentKt` as it
            // stands, not from an inline lambda.
            OutlinedTextField(
                value = pass,
                onValueChange = { pass = it },
                placeholder = `ComposableSingletons$EditPasswordDialogFragmentKt`.passwordHintLambda,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = confirm,
                onValueChange = { confirm = it },
                placeholder = `ComposableSingletons$EditPasswordDialogFragmentKt`.confirmPasswordHintLambda,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Cancel calls onDismiss directly and stays enabled while a save is in progress.
                TextButton(onClick = onDismiss, content = `ComposableSingletons$EditPasswordDialogFragmentKt`.cancelButtonTextLambda)
                // Neither field is checked here, and the Boolean passed to the completion callback
                // is ignored. Any call, true or false, only clears isSaving, so an onSave that
                // never calls back leaves the button disabled.
                Button(onClick = {
                    isSaving = true
                    onSave(pass, confirm) { isSaving = false }
                }, enabled = !isSaving) {
                    // While saving, the spinner replaces the "Guardar" label inside the same
                    // button.
                    if (isSaving) CircularProgressIndicator(Modifier.height(18.dp)) else Text("Guardar")
                }
            }
        }
    }
}
