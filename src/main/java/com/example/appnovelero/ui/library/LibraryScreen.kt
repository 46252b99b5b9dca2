/*
 * Lays out the library home: a header with the profile link, an auto-scrolling pager of active
 * series, one button per catalogue section and a premium button. Every action goes out through a
 * callback carrying an id or a section name. The only local state is porEliminar, the series
 * waiting for delete confirmation. Each pager page loads its own translator name. Deleting takes
 * two steps: a page's delete button sets porEliminar, and the dialog's confirm button clears it
 * and then calls onDeleteSeries with that series' id.
 */
package com.example.appnovelero.ui.library

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.example.appnovelero.dominio.model.Series
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroDanger
import com.example.appnovelero.ui.theme.NoveleroMuted

/** Nombres de sección que abre la lista completa (ver loadFullListScreen). */
private val secciones = listOf("Recomendados", "Trending", "Recientes", "Continuaciones", "Libros Leídos", "Mis Libros", "Libros Publicados")

@Composable
fun LibraryScreenContent(
    activas: List<Series>,
    userRepository: UserRepository,
    onSerie: (String) -> Unit,
    onDeleteSeries: (String) -> Unit,
    onSeccion: (String) -> Unit,
    onPerfil: () -> Unit,
    onPremium: () -> Unit
) {
    // Non-null while the confirmation dialog is open. It holds the Series itself rather than a
    // page index, so the dialog keeps its title if the pager moves on.
    var porEliminar by remember { mutableStateOf<Series?>(null) }
    Column(Modifier.fillMaxSize().background(NoveleroBg).verticalScroll(rememberScrollState()).padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Biblioteca", fontSize = 24.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = onPerfil) { Text("Perfil") }
        }
        // With no active series, the pager and its auto-scroll effect are left out of composition.
        if (activas.isNotEmpty()) {
            // The page count comes from a lambda that reads activas.size, so the count follows the
            // current list.
            val pagerState = rememberPagerState { activas.size }
            // Restarts the auto-scroll whenever the activas list changes, which cancels the
            // previous loop.
            LaunchedEffect(activas) { autoScrollPager(pagerState, activas) }
            // Both callbacks use activas[page], so opening and deleting act on the series shown on
            // that page.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(180.dp)) { page ->
                SeriesPage(activas[page], userRepository, { onSerie(activas[page].id) }) { porEliminar = activas[page] }
            }
        }
        Spacer(Modifier.height(16.dp))
        // One button per entry in secciones. The exact string is what the full-list screen
        // receives as its section and shows as its title.
        secciones.forEach { seccion ->
            OutlinedButton(onClick = { onSeccion(seccion) }, modifier = Modifier.fillMaxWidth()) { Text(seccion) }
        }
        Spacer(Modifier.height(16.dp))
        OutlinedButton(onClick = onPremium, modifier = Modifier.fillMaxWidth(), content = ComposableSingletons.LibraryFragmentKt.premiumButtonTextLambda)
    }
    // porEliminar is cleared before onDeleteSeries runs, so the dialog closes at once while the
    // deletion continues in the caller.
    porEliminar?.let { serie ->
        AlertDialog(
            onDismissRequest = { porEliminar = null },
            title = { Text("¿Eliminar ${serie.titulo}?") },
            confirmButton = {
                Button(
                    onClick = { porEliminar = null; onDeleteSeries(serie.id) },
                    colors = ButtonDefaults.buttonColors(containerColor = NoveleroDanger),
                    content = ComposableSingletons.LibraryFragmentKt.deleteButtonTextLambda
                )
            },
            dismissButton = {
                Button(onClick = { porEliminar = null }, content = ComposableSingletons.LibraryFragmentKt.cancelButtonTextLambda)
            }
        )
    }
}

@Composable
private fun SeriesPage(serie: Series, userRepository: UserRepository, onOpen: () -> Unit, onDelete: () -> Unit) {
    // Keyed by serie.id, so a page that now shows another series starts with an empty name instead
    // of a stale translator.
    val translatorName = remember(serie.id) { mutableStateOf("") }
    LaunchedEffect(serie.id) { loadTranslatorName(serie, userRepository, translatorName) }
    Card(Modifier.fillMaxSize().padding(horizontal = 4.dp).clickable(onClick = onOpen)) {
        Column(Modifier.padding(16.dp)) {
            Text(serie.titulo, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text("Traducción: ${translatorName.value}", color = NoveleroMuted, fontSize = 13.sp)
            Text(serie.genero, color = NoveleroMuted, fontSize = 13.sp)
            // This is a separate button inside the clickable card, so pressing it asks for
            // confirmation instead of opening the series.
            TextButton(onClick = onDelete) { Text("Eliminar serie", color = NoveleroDanger) }
        }
    }
}
