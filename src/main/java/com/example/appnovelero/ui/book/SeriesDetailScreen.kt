/*
 * Shows a series' header, its volumes and a confirm-before-remove flow. The translator name is
 * fetched asynchronously into local state, so it starts empty and fills in when loadTranslatorName
 * writes it. Volumes arrive already filtered and sorted; this composable only renders them and
 * reports taps through onVolumen. Removal takes two steps: the button raises the local confirmar
 * flag, and only the dialog's confirm button calls onQuitar.
 */
package com.example.appnovelero.ui.book

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Series
import com.example.appnovelero.ui.library.loadTranslatorName
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroDanger
import com.example.appnovelero.ui.theme.NoveleroMuted

@Composable
fun SeriesDetailScreenContent(
    serie: Series,
    volumenes: List<Book>,
    userRepository: UserRepository,
    onVolumen: (Book) -> Unit,
    onQuitar: () -> Unit
) {
    // Keyed by serie.id, so switching to another series starts with an empty name instead of the
    // previous translator.
    val translatorName = remember(serie.id) { mutableStateOf("") }
    // Restarts only when serie.id changes; recompositions for the same series do not fetch again.
    LaunchedEffect(serie.id) { loadTranslatorName(serie, userRepository, translatorName) }
    var confirmar by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(NoveleroBg).padding(16.dp)) {
        Text(serie.titulo, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("Traducción: ${translatorName.value}", color = NoveleroMuted)
        Text(serie.genero, color = NoveleroMuted, fontSize = 13.sp)
        Spacer(Modifier.height(8.dp))
        Text(serie.sinopsis_general)
        Spacer(Modifier.height(12.dp))
        OutlinedButton(
            onClick = { confirmar = true },
            modifier = Modifier.fillMaxWidth(),
            content = `ComposableSingletons$SeriesDetailFragmentKt`.removeFromLibraryButtonLambda
        )
        // The header sits in a plain Column and does not scroll; only this list scrolls.
        LazyColumn(Modifier.fillMaxSize().padding(top = 12.dp)) {
            item(content = `ComposableSingletons$SeriesDetailFragmentKt`.volumesHeaderItemLambda)
            // With no volumes, a placeholder item is added after the header.
            if (volumenes.isEmpty()) {
                item(content = `ComposableSingletons$SeriesDetailFragmentKt`.emptyVolumesItemLambda)
            }
            // Rows are keyed by book id, and a null id maps to an empty string.
            items(volumenes, key = { it.id.orEmpty() }) { libro ->
                Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { onVolumen(libro) }) {
                    Text(libro.titulo, Modifier.padding(12.dp), fontWeight = FontWeight.Bold)
                }
            }
        }
    }
    // The dialog is drawn outside the Column. Dismissing and cancelling both clear confirmar.
    // Confirm clears it before calling onQuitar, so the dialog closes whatever the removal does.
    if (confirmar) {
        AlertDialog(
            onDismissRequest = { confirmar = false },
            title = { Text("¿Eliminar ${serie.titulo}?") },
            confirmButton = {
                Button(
                    onClick = { confirmar = false; onQuitar() },
                    colors = ButtonDefaults.buttonColors(containerColor = NoveleroDanger),
                    content = `ComposableSingletons$SeriesDetailFragmentKt`.deleteButtonTextLambda
                )
            },
            dismissButton = {
                Button(onClick = { confirmar = false }, content = `ComposableSingletons$SeriesDetailFragmentKt`.cancelButtonTextLambda)
            }
        )
    }
}
