/*
 * Hosts the library home screen and turns its callbacks into navigation, series deletion and the
 * start of PaymentActivity. The series shown are MainViewModel's allSeries filtered to estado
 * "activo", recomputed on every recomposition. Deletion runs in lifecycleScope through
 * deleteSeriesAndReload, which receives this fragment. The section buttons open the full list,
 * passing the section name as the "seccion" argument that FullListFragment reads. Book and
 * user-progress loading start in onViewCreated.
 */
package com.example.appnovelero.ui.library

import android.content.Intent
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
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.payment.PaymentActivity
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.coroutines.launch

/**
 * Inicio tras iniciar sesión: carrusel de series activas, secciones del catálogo, perfil y premium.
 * Sus lambdas de Compose capturan el fragment; las que no capturan nada están en
 * ComposableSingletons.LibraryFragmentKt.
 */
class LibraryFragment : Fragment() {

    internal val seriesRepository = SeriesRepository()
    internal val mainViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        ActivityStoreProducer(this),
        ActivityExtrasProducer(null, this),
        ActivityFactoryProducer(this)
    )
    private val userRepository = UserRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    val series by mainViewModel.allSeries.collectAsState()
                    // Series ids coming back from the screen go straight into the "serie_id"
                    // argument that SeriesDetailFragment requires. Section names are passed
                    // unchanged as "seccion".
                    LibraryScreenContent(
                        activas = series.filter { it.estado == "activo" },
                        userRepository = userRepository,
                        onSerie = { id ->
                            findNavController().navigate(R.id.action_navigation_library_to_navigation_series_detail, bundleOf("serie_id" to id))
                        },
                        onDeleteSeries = { id -> lifecycleScope.launch { deleteSeriesAndReload(this@LibraryFragment, id) } },
                        onSeccion = { seccion ->
                            findNavController().navigate(R.id.action_navigation_library_to_navigation_full_list, bundleOf("seccion" to seccion))
                        },
                        onPerfil = { findNavController().navigate(R.id.action_navigation_library_to_navigation_profile) },
                        onPremium = { startActivity(Intent(requireContext(), PaymentActivity::class.java)) }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both loads run each time a view is created, so they start again when the user comes back
        // to this screen and its view is rebuilt.
        mainViewModel.loadAllBooks(false)
        mainViewModel.loadUserProgress()
    }
}
