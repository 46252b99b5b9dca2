/*
 * Hosts the Compose profile screen inside a ComposeView and connects its callbacks to navigation,
 * the password dialog and the AuthRepository. On first composition it asks for the user's role and
 * shows the admin entry only when the role string equals "admin". Logout finishes before
 * navigating to login.
 */
package com.example.appnovelero.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appnovelero.R
import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.data.repository.AuthRepository
import com.example.appnovelero.ui.theme.NoveleroTheme
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

/**
 * Perfil: cambio de contraseña, cierre de sesión y, para administradores, el acceso al panel. La
 * pantalla está en ProfileScreen.kt.
 */
class ProfileFragment : Fragment() {

    /**
     * The repository is created per fragment instance and is shared by the role lookup and logout.
     */
    private val authRepository = AuthRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    // The role starts as null, so isAdmin is false and the admin card stays hidden
                    // until getUserRole returns.
                    val role = remember { mutableStateOf<String?>(null) }
                    // LaunchedEffect(Unit) runs once each time this content enters the
                    // composition, not on every recomposition.
                    LaunchedEffect(Unit) { role.value = authRepository.getUserRole() }
                    // The e-mail is read from the current session during composition, and an empty
                    // string is shown when no one is signed in.
                    ProfileScreenContent(
                        email = SupabaseClient.client.auth.currentUserOrNull()?.email ?: "",
                        isAdmin = role.value == "admin",
                        onAdminPanel = { findNavController().navigate(R.id.action_navigation_profile_to_navigation_admin_dashboard) },
                        onEditPassword = {
                            EditPasswordDialogFragment.newInstance().show(childFragmentManager, EditPasswordDialogFragment.TAG)
                        },
                        onLogout = {
                            lifecycleScope.launch {
                                // Navigation waits for logout to complete. If the fragment's
                                // lifecycle ends first, lifecycleScope cancels the coroutine and
                                // no navigation happens.
                                authRepository.logout()
                                findNavController().navigate(R.id.action_navigation_profile_to_navigation_login)
                            }
                        }
                    )
                }
            }
        }
    }
}
