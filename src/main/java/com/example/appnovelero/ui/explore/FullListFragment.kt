/*
 * Lists everything in one catalogue section, named by the "seccion" argument. FullListScreen
 * collects series, books, user progress and continuations from MainViewModel and reruns
 * loadFullListScreen whenever any of them changes; that call writes the resulting books into the
 * local libros state. The LazyColumn is driven by index through FullListItemsKey,
 * FullListItemsContentType and FullListItemContent, and FullListItemContent receives this fragment
 * and the section. Each row is drawn by FilaLibro, which fetches its own translator name.
 * irADetalleLibro picks series detail or book detail based on the book's pdf_url.
 */
package com.example.appnovelero.ui.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.example.appnovelero.R
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroGold
import com.example.appnovelero.ui.theme.NoveleroMuted
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.serialization.json.Json

/** Lista completa de una sección del catálogo (argumento "seccion"). */
class FullListFragment : Fragment() {

    internal val mainViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityViewModelExtrasProvider(null, this),
        ActivityViewModelFactoryProvider(this)
    )
    private val userRepository = UserRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing argument becomes an empty section name, so the title shows nothing instead of
        // the screen failing.
        val seccion = arguments?.getString("seccion") ?: ""
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme { FullListScreen(seccion) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel.loadAllBooks(false)
        // User progress is loaded along with the books because loadFullListScreen also receives
        // userProgress.
        mainViewModel.loadUserProgress()
    }

    @Composable
    private fun FullListScreen(seccion: String) {
        val todasLasSeries = mainViewModel.allSeries.collectAsState()
        val allBooks = mainViewModel.allBooks.collectAsState()
        val userProgress = mainViewModel.userProgress.collectAsState()
        val continuaciones = mainViewModel.continuaciones.collectAsState()
        // Starts empty, so the list is blank until loadFullListScreen fills it.
        val libros = remember { mutableStateOf<List<Book>>(emptyList()) }
        // Keyed on all four flow values: any new list cancels the running load and starts another.
        // continuaciones only acts as a key here and is not passed to the loader.
        LaunchedEffect(todasLasSeries.value, allBooks.value, userProgress.value, continuaciones.value) {
            loadFullListScreen(seccion, this@FullListFragment, todasLasSeries, libros, allBooks, userProgress)
        }
        Column(Modifier.fillMaxSize().background(NoveleroBg).padding(16.dp)) {
            Text(seccion, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // Treated as List<Any?> for the index-based items call; every entry is still a Book.
            val items: List<Any?> = libros.value
            LazyColumn(Modifier.fillMaxSize()) {
                // Row keys use the book id, then serie_id, then an empty string. A series entry
                // whose id is null is therefore keyed by its serie_id.
                @Suppress("UNCHECKED_CAST")
                items(
                    items.size,
                    FullListItemsKey({ (it as Book).id ?: it.serie_id.orEmpty() }, items),
                    FullListItemsContentType(FullListItemsDefaultContentType, items),
                    FullListItemContent(items, this@FullListFragment, seccion) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
        }
    }

    /** Fila de un libro; FullListItemContent la llama con el Composer de la lista. */
    internal fun ExplorarItemRow(libro: Book, esPrivado: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
        // Wraps FilaLibro so it can run with the Composer and changed flags supplied by the
        // caller.
        val fila: @Composable () -> Unit = { FilaLibro(libro, esPrivado, onClick) }
        @Suppress("UNCHECKED_CAST")
        (fila as (Composer, Int) -> Unit)(composer, changed)
    }

    @Composable
    private fun FilaLibro(libro: Book, esPrivado: Boolean, onClick: () -> Unit) {
        // Keyed by the book, so a row showing a different book resets to an empty name until its
        // own fetch finishes.
        val translatorName = remember(libro) { mutableStateOf("") }
        LaunchedEffect(libro) { loadTranslatorName(libro, userRepository, translatorName) }
        Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onClick)) {
            Column(Modifier.padding(12.dp)) {
                Text(libro.titulo, fontWeight = FontWeight.Bold)
                Text("Traducción: ${translatorName.value}", color = NoveleroMuted, fontSize = 13.sp)
                if (esPrivado) Text("Privado", color = NoveleroGold, fontSize = 12.sp)
            }
        }
    }

    internal fun irADetalleLibro(libro: Book) {
        // An entry whose pdf_url equals "SERIE_MODE" opens series detail with its serie_id, and
        // the return skips book-detail navigation.
        if (libro.pdf_url == "SERIE_MODE") {
            findNavController().navigate(R.id.action_navigation_full_list_to_navigation_series_detail, bundleOf("serie_id" to libro.serie_id))
            return
        }
        // Any other book travels whole as a JSON string under "libro", the same argument shape
        // that SeriesDetailFragment sends to book detail.
        findNavController().navigate(
            R.id.action_navigation_full_list_to_navigation_book_detail,
            bundleOf("libro" to Json.encodeToString(Book.serializer(), libro))
        )
    }
}
