/*
 * Builds an admin dashboard in Compose inside a fragment, reading user, book, series and
 * request-count state from the activity-scoped MainViewModel and reducing it to four figures.
 * onViewCreated asks the view model to load the stats, and the collected flows recompose the
 * screen as new values arrive. Each card's click navigates to an admin screen, and the authors
 * card reuses the users destination with an extra flag.
 */
package com.example.appnovelero.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.example.appnovelero.R
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.theme.NoveleroTheme

class AdminDashboardFragment : Fragment() {

    /**
     * Scoped to the activity, so the fragments of that activity share one instance and the lists
     * it has already loaded.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    val users by mainViewModel.allUsers.collectAsState()
                    val books by mainViewModel.allBooks.collectAsState()
                    val series by mainViewModel.allSeries.collectAsState()
                    val solicitudesCount by mainViewModel.solicitudesCount.collectAsState()

                    val totalUsers = users.size
                    // Counts only books whose estado is exactly "activo". The match is
                    // case-sensitive, so "Activo" is not counted.
                    val activeBooks = books.count { it.estado == "activo" }
                    // Distinct translator ids across all series and books
                    val totalAutores = (series.map { it.traductor_id } + books.map { it.traductor_id })
                        .filterNotNull()
                        .distinct()
                        .size

                    // Keying remember on the fragment keeps the same lambda across recompositions,
                    // so the screen is not handed a new callback on each pass.
                    val onUsuariosClick = remember(this@AdminDashboardFragment) { { findNavController().navigate(R.id.action_navigation_admin_dashboard_to_navigation_admin_usuarios) } }
                    val onLibrosClick = remember(this@AdminDashboardFragment) { { findNavController().navigate(R.id.action_navigation_admin_dashboard_to_navigation_admin_libros) } }
                    val onSolicitudesClick = remember(this@AdminDashboardFragment) { { findNavController().navigate(R.id.action_navigation_admin_dashboard_to_navigation_admin_solicitudes) } }
                    val onAutoresClick = remember(this@AdminDashboardFragment) {
                        {
                            // Goes to the same destination as onUsuariosClick. The only difference
                            // is the "solo_autores" argument set to true.
                            val bundle = Bundle().apply { putBoolean("solo_autores", true) }
                            findNavController().navigate(R.id.action_navigation_admin_dashboard_to_navigation_admin_usuarios, bundle)
                        }
                    }

                    // Arguments are positional, so their order must match the parameter order of
                    // AdminDashboardScreenContent.
                    AdminDashboardScreenContent(
                        totalUsers, activeBooks, totalAutores, solicitudesCount,
                        onUsuariosClick, onLibrosClick, onSolicitudesClick, onAutoresClick
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Until this load delivers data, the counts show whatever the flows currently hold, for
        // example 0 for empty lists.
        mainViewModel.loadAdminStats()
    }
}
