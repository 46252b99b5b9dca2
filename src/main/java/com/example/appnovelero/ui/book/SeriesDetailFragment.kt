/*
 * Shows the detail of the series named by the "serie_id" argument, using series and books read
 * from MainViewModel. On every composition the volume list is rebuilt from allBooks: books of this
 * series with estado "activo", sorted by numero_volumen. Tapping a volume sends the whole Book as
 * JSON to book detail. Removing the series calls SeriesRepository.deleteSeries, then
 * loadAllBooks(true), then pops the back stack. When the view is created, onViewCreated calls
 * loadAllBooks(false) so the observed flows can fill.
 */
package com.example.appnovelero.ui.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appnovelero.R
import com.example.appnovelero.data.repository.SeriesRepository
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Detalle de una serie (argumento "serie_id"): sus volúmenes activos y "Quitar de la biblioteca".
 * La pantalla está en SeriesDetailScreen.kt; las lambdas sin capturas, en
 * `ComposableSingletons$SeriesDetailFragmentKt`.
 */
class SeriesDetailFragment : Fragment() {

    private val seriesRepository = SeriesRepository()
    private val userRepository = UserRepository()
    /**
     * Resolved lazily through createViewModelLazy with the given store, extras and factory
     * producers; it is first read inside the Compose content and in onViewCreated.
     */
    internal val mainViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        ActivityViewModelStoreLambda(this),
        ActivityViewModelExtrasLambda(null, this),
        ActivityViewModelFactoryLambda(this)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The argument is required: if "serie_id" is missing, !! throws before any view is built.
        val serieId = requireArguments().getString("serie_id")!!
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    val series by mainViewModel.allSeries.collectAsState()
                    val libros by mainViewModel.allBooks.collectAsState()
                    // Nothing is drawn until allSeries contains this id. The screen also goes
                    // blank once the series leaves that list.
                    series.find { it.id == serieId }?.let { serie ->
                        SeriesDetailScreenContent(
                            serie = serie,
                            volumenes = libros.filter { it.serie_id == serieId && it.estado == "activo" }.sortedBy { it.numero_volumen },
                            userRepository = userRepository,
                            onVolumen = { libro ->
                                findNavController().navigate(
                                    R.id.action_navigation_series_detail_to_navigation_book_detail,
                                    bundleOf("libro" to Json.encodeToString(Book.serializer(), libro))
                                )
                            },
                            onQuitar = {
                                lifecycleScope.launch {
                                    // Reloading and leaving the screen happen only when
                                    // deleteSeries returns true; on false the screen stays as it
                                    // is and shows no message.
                                    if (seriesRepository.deleteSeries(serieId)) {
                                        mainViewModel.loadAllBooks(true)
                                        findNavController().popBackStack()
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts once the view exists. The collectAsState calls in the content recompose
        // the screen whenever allSeries or allBooks emit.
        mainViewModel.loadAllBooks(false)
    }
}
