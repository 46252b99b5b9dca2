package com.example.appnovelero.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.appnovelero.dominio.model.Application
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroDanger
import com.example.appnovelero.ui.theme.NoveleroMuted
import com.example.appnovelero.ui.theme.NoveleroSuccess

/** Solicitudes pendientes; cada fila se aprueba, se rechaza o abre su detalle. */
@Composable
fun AdminApplicationsScreenContent(
    applications: List<Application>,
    onApprove: (Application) -> Unit,
    onReject: (Application) -> Unit,
    onOpen: (Application) -> Unit
) {
    Column(Modifier.fillMaxSize().background(NoveleroBg).padding(16.dp)) {
        Text("Solicitudes", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        if (applications.isEmpty()) Text("No hay solicitudes pendientes", color = NoveleroMuted)
        LazyColumn {
            items(applications) { app ->
                Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { onOpen(app) }) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Solicitud de ${app.tipo}", fontWeight = FontWeight.Bold)
                            Text(app.user_id.take(8), color = NoveleroMuted, fontSize = 12.sp)
                        }
                        TextButton(onClick = { onApprove(app) }) { Text("Aprobar", color = NoveleroSuccess) }
                        TextButton(onClick = { onReject(app) }) { Text("Rechazar", color = NoveleroDanger) }
                    }
                }
            }
        }
    }
}
