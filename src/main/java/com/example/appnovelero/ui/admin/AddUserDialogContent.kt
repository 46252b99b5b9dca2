package com.example.appnovelero.ui.admin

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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.appnovelero.dominio.model.User

/** Roles que puede elegir el administrador (rol_id). */
private val roles = listOf(1 to "Admin", 3 to "Autor", 5 to "Lector")

/**
 * Alta de usuario (nombre, correo, contraseña y rol) o, con initialUser, edición de nombre y rol.
 * onConfirm recibe nombre, correo, contraseña, rol y el aviso de fin.
 */
@Composable
fun AddUserDialogContent(
    initialUser: User?,
    onCancel: () -> Unit,
    onConfirm: (String, String, String, Int, (Boolean) -> Unit) -> Unit
) {
    var username by remember { mutableStateOf(initialUser?.username ?: "") }
    var email by remember { mutableStateOf(initialUser?.email ?: "") }
    var password by remember { mutableStateOf("") }
    var rolId by remember { mutableIntStateOf(initialUser?.rol_id ?: 5) }
    var isSaving by remember { mutableStateOf(false) }

    Card(shape = RoundedCornerShape(24.dp), modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(20.dp)) {
            Text(if (initialUser == null) "Nuevo usuario" else "Editar usuario", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(value = username, onValueChange = { username = it }, label = { Text("Nombre de usuario") }, modifier = Modifier.fillMaxWidth())
            if (initialUser == null) {
                OutlinedTextField(value = email, onValueChange = { email = it }, label = { Text("Correo") }, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = { Text("Contraseña") },
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                roles.forEach { (id, nombre) ->
                    FilterChip(selected = rolId == id, onClick = { rolId = id }, label = { Text(nombre) })
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onCancel) { Text("Cancelar") }
                Button(onClick = {
                    isSaving = true
                    onConfirm(username.trim(), email.trim(), password, rolId) { isSaving = false }
                }, enabled = !isSaving) { Text("Guardar") }
            }
        }
    }
}
