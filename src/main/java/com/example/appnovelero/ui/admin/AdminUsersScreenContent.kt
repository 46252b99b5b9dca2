package com.example.appnovelero.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.appnovelero.dominio.model.User
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroDanger
import com.example.appnovelero.ui.theme.NoveleroMuted

/** Usuarios en dos grupos, administradores y los demás, con búsqueda por nombre o id. */
@Composable
fun AdminUsersScreenContent(
    esSoloAutores: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    admins: List<User>,
    normals: List<User>,
    onEditUser: (User) -> Unit,
    onDeleteUser: (User) -> Unit,
    onAddUser: () -> Unit
) {
    Column(Modifier.fillMaxSize().background(NoveleroBg).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (esSoloAutores) "Autores" else "Usuarios", fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Button(onClick = onAddUser) { Text("Agregar") }
        }
        OutlinedTextField(value = query, onValueChange = onQueryChange, label = { Text("Buscar por nombre o id") }, modifier = Modifier.fillMaxWidth())
        LazyColumn {
            item { Text("Administradores", color = NoveleroMuted, modifier = Modifier.padding(top = 12.dp)) }
            items(admins, key = { "a" + it.id }) { UserRow(it, onEditUser, onDeleteUser) }
            item { Text("Usuarios", color = NoveleroMuted, modifier = Modifier.padding(top = 12.dp)) }
            items(normals, key = { "n" + it.id }) { UserRow(it, onEditUser, onDeleteUser) }
        }
    }
}

@Composable
private fun UserRow(user: User, onEdit: (User) -> Unit, onDelete: (User) -> Unit) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(user.username, fontWeight = FontWeight.Bold)
                Text(user.email, color = NoveleroMuted, fontSize = 12.sp)
            }
            TextButton(onClick = { onEdit(user) }) { Text("Editar") }
            TextButton(onClick = { onDelete(user) }) { Text("Eliminar", color = NoveleroDanger) }
        }
    }
}
