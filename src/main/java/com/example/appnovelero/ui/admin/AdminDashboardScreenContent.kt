package com.example.appnovelero.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroMuted

/** Panel de administración: una tarjeta por cifra, cada una abre su pantalla. */
@Composable
fun AdminDashboardScreenContent(
    totalUsers: Int,
    activeBooks: Int,
    totalAutores: Int,
    pendingSolicitudes: Int,
    onUsuariosClick: () -> Unit,
    onLibrosClick: () -> Unit,
    onSolicitudesClick: () -> Unit,
    onAutoresClick: () -> Unit
) {
    Column(Modifier.fillMaxSize().background(NoveleroBg).padding(16.dp)) {
        Text("Panel de administración", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        StatCard("Usuarios", totalUsers, onUsuariosClick)
        StatCard("Libros activos", activeBooks, onLibrosClick)
        StatCard("Autores", totalAutores, onAutoresClick)
        StatCard("Solicitudes pendientes", pendingSolicitudes, onSolicitudesClick)
    }
}

@Composable
private fun StatCard(titulo: String, valor: Int, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(titulo, color = NoveleroMuted)
            Text("$valor", fontSize = 28.sp, fontWeight = FontWeight.Bold)
        }
    }
}
