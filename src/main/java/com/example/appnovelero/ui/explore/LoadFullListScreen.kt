/*
 * Fills librosFiltradosList with the books to show for a section name, choosing one branch per
 * name and assigning the result once in that branch. Data comes from the passed states and, for
 * continuations, from the fragment's main ViewModel. Unknown names fall to the default branch of
 * active books in active series.
 */
package com.example.appnovelero.ui.explore

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Series
import com.example.appnovelero.dominio.model.VolumeProgress
import io.github.jan.supabase.auth.auth

/**
 * Carga la pantalla de lista completa según la sección seleccionada.
 * Filtra series y libros, y opcionalmente ordena por fecha de creación descendente.
 */
internal suspend fun loadFullListScreen(
    seccion: String,
    fragment: FullListFragment,
    todasLasSeries: State<List<Series>>,
    librosFiltradosList: MutableState<List<Book>>,
    allBooks: State<List<Book>>,
    userProgress: State<List<VolumeProgress>>
) {
    when (seccion) {
        "Recomendados", "Trending" -> {
            // Series are turned into Book rows marked SERIE_MODE. Only series whose estado is
            // activo survive, and a missing traductor_id becomes an empty string.
            val series = todasLasSeries.value.filter { it.estado == "activo" }
            val librosMapeados = series.map {
                Book(
                    null,
                    it.id,
                    it.titulo,
                    it.traductor_id ?: "",
                    it.autor_original,
                    it.sinopsis_general,
                    it.genero,
                    0.0,
                    it.portada_serie_url,
                    "SERIE_MODE",
                    0,
                    0,
                    it.rating,
                    1,
                    "activo",
                    it.creado_en
                )
            }
            librosFiltradosList.value = librosMapeados
        }
        "Libros Leídos" -> {
            // Only entries with progreso exactly 100 count as read. A book is kept if any of its
            // entries reaches 100.
            val progresoLeido = userProgress.value
                .filter { it.progreso == 100 }
                .map { it.libro_id }
            val filtrados = allBooks.value.filter { it.id in progresoLeido }
            librosFiltradosList.value = filtrados
        }
        "Continuación", "Continuaciones" -> {
            librosFiltradosList.value = fragment.mainViewModel.continuaciones.value
        }
        "Libros Publicados", "Mis Libros" -> {
            val miId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: ""
            librosFiltradosList.value = allBooks.value.filter { it.traductor_id == miId }
        }
        else -> {
            // In the default branch a book is kept only if it is activo and its serie_id belongs
            // to an activo series. For example, an active book in an inactive series is dropped.
            val seriesActivasIds = todasLasSeries.value.filter { it.estado == "activo" }.map { it.id }
            var filtrados = allBooks.value.filter {
                it.estado == "activo" && it.serie_id in seriesActivasIds
            }
            // Only Recientes is sorted, newest creado_en first; other sections keep the order of
            // allBooks.
            if (seccion == "Recientes") {
                filtrados = filtrados.sortedByDescending { it.creado_en }
            }
            librosFiltradosList.value = filtrados
        }
    }
}
