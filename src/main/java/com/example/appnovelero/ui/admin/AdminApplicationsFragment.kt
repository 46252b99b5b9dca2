/*
 * Shows the admin list of applications in Compose, reading it from the activity-shared
 * MainViewModel and letting the admin approve, reject or open each entry. Approving or rejecting
 * sends the new status through ApplicationRepository and, on success, refreshes admin stats and
 * all books through the view model. Opening an entry first works out a readable label, stores the
 * entry as the current selection, shows a detail dialog, and reloads the list once that dialog is
 * destroyed.
 */
package com.example.appnovelero.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.example.appnovelero.data.repository.ApplicationRepository
import com.example.appnovelero.data.repository.SeriesRepository
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Application
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.coroutines.launch

class AdminApplicationsFragment : Fragment() {

    private val repository = ApplicationRepository()
    /**
     * Scoped to the host activity, so the application list and the selected entry are shared with
     * other fragments of that activity.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    // Recomposes the screen each time adminApplications emits a new list.
                    val applications by mainViewModel.adminApplications.collectAsState()
                    
                    AdminApplicationsScreenContent(
                        applications,
                        { app -> processApplication(app, "aprobado") },
                        { app -> processApplication(app, "rechazado") },
                        { app -> abrirDetalleSolicitud(app) }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, so a recreated view fetches fresh data.
        loadApplications()
    }

    private fun loadApplications() {
        mainViewModel.loadAdminStats()
    }

    /**
     * The status string is sent as given: "aprobado" or "rechazado". The coroutine is cancelled
     * when the fragment is destroyed.
     */
    private fun processApplication(app: Application, status: String) {
        lifecycleScope.launch {
            val success = repository.updateApplicationStatus(
                app.user_id, 
                status, 
                app.tipo, 
                app.libro_id,
                app.serie_id
            )
            // Only a successful update triggers the refresh; a failure leaves the shown list
            // unchanged.
            if (success) {
                Toast.makeText(context, "Procesado como $status", Toast.LENGTH_SHORT).show()
                loadApplications()
                mainViewModel.loadAllBooks(true)
            } else {
                Toast.makeText(context, "Error al procesar", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun abrirDetalleSolicitud(app: Application) {
        lifecycleScope.launch {
            // The fallback label is the first 8 characters of user_id, so "abcdef123456" becomes
            // "abcdef12".
            var usernameOrTitle = app.user_id.take(8)
            try {
                // Role requests are labelled with the username. Any other type is labelled with
                // the title of the series whose id matches serie_id, and keeps the fallback if
                // none matches.
                if (app.tipo == "rol") {
                    usernameOrTitle = UserRepository().getUserById(app.user_id)?.username ?: usernameOrTitle
                } else {
                    val serie = SeriesRepository().getAllSeries().find { it.id == app.serie_id }
                    serie?.let { usernameOrTitle = it.titulo }
                }
            } catch (e: Exception) {
                // Keep the shortened user id as the label
            }

            mainViewModel.setCurrentAdminSelectedApp(app)
            val dialog = ApplicationDetailDialogFragment.newInstance(app, usernameOrTitle)
            dialog.show(childFragmentManager, "ApplicationDetailDialogFragment")
            
            // The callback is registered after show and removes itself when the first detail
            // dialog is destroyed, so the list reloads once per dialog. Passing false limits it to
            // direct children.
            childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentDestroyed(fm, f)
                    if (f is ApplicationDetailDialogFragment) { 
                        loadApplications()
                        childFragmentManager.unregisterFragmentLifecycleCallbacks(this)
                    }
                }
            }, false)
        }
    }
}
