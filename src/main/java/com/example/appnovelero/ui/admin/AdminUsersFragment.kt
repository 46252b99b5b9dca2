/*
 * Shows an admin list of users in Compose, split into admins and everyone else, with a live search
 * box and add, edit and delete actions. Users are loaded from UserRepository into allUsersList
 * once the view exists, and again after a deletion succeeds or an add/edit dialog closes. The
 * composition collects allUsersList and searchQuery and filters them on every change without
 * refetching. When the "solo_autores" argument is true, only users named as traductor_id on a
 * series or book in MainViewModel are kept.
 */
package com.example.appnovelero.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.example.appnovelero.R
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.User
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdminUsersFragment : Fragment() {

    private val userRepository = UserRepository()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Holds the fetched list after any translator filtering; the search filter is applied later in
     * composition, so clearing the query restores the full list without a new fetch.
     */
    private val allUsersList = MutableStateFlow<List<User>>(emptyList())
    private val searchQuery = MutableStateFlow("")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    val esSoloAutores = arguments?.getBoolean("solo_autores", false) ?: false
                    val rawUsers by allUsersList.collectAsState()
                    val query by searchQuery.collectAsState()

                    // Recomputed only when the list or the query changes; matching ignores case,
                    // so query "ana" keeps a user named "Ana" or one whose id contains "ANA".
                    val filteredUsers = remember(rawUsers, query) {
                        if (query.isEmpty()) rawUsers
                        else rawUsers.filter {
                            it.username.contains(query, true) ||
                                    it.id.contains(query, true)
                        }
                    }

                    // Users with rol_id 1 go to admins and every other value goes to normals, so
                    // each filtered user appears in exactly one list.
                    val admins = remember(filteredUsers) { filteredUsers.filter { it.rol_id == 1 } }
                    val normals = remember(filteredUsers) { filteredUsers.filter { it.rol_id != 1 } }

                    AdminUsersScreenContent(
                        esSoloAutores,
                        query,
                        { searchQuery.value = it },
                        admins,
                        normals,
                        { editarUsuario(it) },
                        { confirmarEliminacion(it) },
                        { abrirAgregarUsuario() }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val esSoloAutores = arguments?.getBoolean("solo_autores", false) ?: false
        fetchAndSetupLists(esSoloAutores)
    }

    private fun fetchAndSetupLists(esSoloAutores: Boolean) {
        lifecycleScope.launch {
            val users = userRepository.getAllUsers()
            if (esSoloAutores) {
                // Keep only users that translate at least one series or book
                val series = mainViewModel.allSeries.value
                val singleBooks = mainViewModel.allBooks.value
                // Both id lists are merged, with nulls dropped and duplicates removed: series ids
                // [a, null] plus book ids [a, b] give [a, b].
                val translatorIds = (series.map { it.traductor_id } + singleBooks.map { it.traductor_id })
                    .filterNotNull().distinct()
                allUsersList.value = users.filter { translatorIds.contains(it.id) }
            } else {
                allUsersList.value = users
            }
        }
    }

    private fun confirmarEliminacion(usuario: User) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.titulo_eliminar_usuario)
            .setMessage(getString(R.string.confirmar_eliminar_usuario, usuario.username))
            .setPositiveButton(R.string.btn_eliminar_confirmar) { _, _ -> eliminarUsuario(usuario.id) }
            .setNegativeButton(R.string.btn_cancelar_dialogo, null)
            .show()
    }

    private fun eliminarUsuario(userId: String) {
        lifecycleScope.launch {
            val success = userRepository.deleteUserProfile(userId)
            if (success) {
                Toast.makeText(requireContext(), R.string.exito_eliminacion, Toast.LENGTH_SHORT).show()
                // Reloads with the same mode so the removed user disappears; on failure the shown
                // list is left unchanged.
                fetchAndSetupLists(arguments?.getBoolean("solo_autores", false) ?: false)
            } else {
                Toast.makeText(requireContext(), "Error al eliminar usuario", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun abrirAgregarUsuario() {
        val dialog = AddUserDialogFragment.newInstance(null)
        dialog.show(childFragmentManager, "AddUserDialogFragment")
        // Registered non-recursively, so it sees only direct children of this fragment; it reloads
        // when an AddUserDialogFragment is destroyed and then unregisters itself, so each opening
        // refreshes once.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentDestroyed(fm, f)
                if (f is AddUserDialogFragment) {
                    fetchAndSetupLists(arguments?.getBoolean("solo_autores", false) ?: false)
                    childFragmentManager.unregisterFragmentLifecycleCallbacks(this)
                }
            }
        }, false)
    }

    private fun editarUsuario(user: User) {
        // Same refresh flow as adding, but the dialog receives the existing user instead of null.
        val dialog = AddUserDialogFragment.newInstance(user)
        dialog.show(childFragmentManager, "AddUserDialogFragment")
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentDestroyed(fm, f)
                if (f is AddUserDialogFragment) {
                    fetchAndSetupLists(arguments?.getBoolean("solo_autores", false) ?: false)
                    childFragmentManager.unregisterFragmentLifecycleCallbacks(this)
                }
            }
        }, false)
    }
}
