/*
 * Shows an admin list of books on a Compose screen hosted by a fragment, and pairs the books with
 * user profiles that are fetched once into a map keyed by user id. The books come from the
 * activity-scoped MainViewModel's allBooks flow. onViewCreated forces a reload, and a successful
 * delete or the edit dialog's update callback forces another, so the list picks up changes.
 * Deleting calls BookRepository directly, while editing stores the chosen book in the shared view
 * model before the dialog opens.
 */
package com.example.appnovelero.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.example.appnovelero.R
import com.example.appnovelero.data.repository.BookRepository
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.User
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.coroutines.launch

class AdminBooksFragment : Fragment() {

    /**
     * Scoped to the activity, so the book list and selected book are shared with other fragments
     * of the same activity.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val repository = BookRepository()
    private val userRepository = UserRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    val books by mainViewModel.allBooks.collectAsState()
                    // Starts empty, so books render before profiles arrive, and remember keeps the
                    // map across recompositions.
                    var perfilesMap by remember { mutableStateOf<Map<String, User>>(emptyMap()) }

                    // The Unit key runs the fetch once while this composition stays active, and a
                    // failure is only printed, which leaves the map empty.
                    LaunchedEffect(Unit) {
                        try {
                            val listaSegura = userRepository.getAllUsers()
                            // associateBy keeps the last user when two share an id.
                            perfilesMap = listaSegura.associateBy { it.id }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    AdminBooksScreenContent(
                        books = books,
                        usersMap = perfilesMap,
                        onEditBook = { abrirEditarTomo(it) },
                        onDeleteBook = { eliminarTomo(it) }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cargarLibros()
    }

    private fun cargarLibros() {
        mainViewModel.loadAllBooks(forceRefresh = true)
    }

    private fun eliminarTomo(libro: Book) {
        lifecycleScope.launch {
            // Runs in lifecycleScope, and deleteBook's boolean decides which toast appears and
            // whether the list reloads.
            val exito = repository.deleteBook(libro.id)
            if (exito) {
                Toast.makeText(requireContext(), getString(R.string.msg_eliminando, libro.titulo), Toast.LENGTH_SHORT).show()
                cargarLibros()
            } else {
                Toast.makeText(requireContext(), getString(R.string.error_eliminar_libro), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun abrirEditarTomo(libro: Book) {
        // Stored before the dialog is created, so the selection is already in the view model when
        // the dialog is shown.
        mainViewModel.setCurrentAdminSelectedBook(libro)

        val dialog = EditVolumeDialogFragment.newInstance()

        // After an edit the list is reloaded with forceRefresh so the changed book appears.
        dialog.onBookUpdated = {
            mainViewModel.loadAllBooks(forceRefresh = true)
        }

        dialog.show(childFragmentManager, "EditVolumeDialog")
    }
}
