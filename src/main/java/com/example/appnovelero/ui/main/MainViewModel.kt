/*
 * Keeps the app's shared lists as private MutableStateFlows, each exposed read-only, and fills
 * them from the repositories in viewModelScope coroutines. Fragments call the load methods, which
 * overwrite whole lists and never merge them. continuaciones is derived from books and progress,
 * so it updates whenever either one is replaced. The admin selections are plain properties that
 * are not observable. A screen must store a book or application through the setters before another
 * screen reads it back. Nearly every repository failure is printed and swallowed, so observers
 * keep the last good value.
 */
package com.example.appnovelero.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.data.repository.ApplicationRepository
import com.example.appnovelero.data.repository.BookRepository
import com.example.appnovelero.data.repository.SeriesRepository
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Application
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Genre
import com.example.appnovelero.dominio.model.Series
import com.example.appnovelero.dominio.model.User
import com.example.appnovelero.dominio.model.VolumeProgress
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Datos compartidos por los fragments de la Activity: catálogo, progreso del usuario y el panel
 * de administración.
 */
class MainViewModel : ViewModel() {

    /**
     * One instance of each repository lives for the lifetime of this ViewModel; none is injected.
     */
    private val userRepository = UserRepository()
    private val bookRepository = BookRepository()
    private val seriesRepository = SeriesRepository()
    private val applicationRepository = ApplicationRepository()

    /**
     * Every list starts empty and the count starts at 0, so observers see empty data until the
     * matching load call completes.
     */
    private val _allUsers = MutableStateFlow<List<User>>(emptyList())
    val allUsers: StateFlow<List<User>> = _allUsers
    private val _allBooks = MutableStateFlow<List<Book>>(emptyList())
    val allBooks: StateFlow<List<Book>> = _allBooks
    private val _allSeries = MutableStateFlow<List<Series>>(emptyList())
    val allSeries: StateFlow<List<Series>> = _allSeries
    private val _genres = MutableStateFlow<List<Genre>>(emptyList())
    val genres: StateFlow<List<Genre>> = _genres
    private val _adminApplications = MutableStateFlow<List<Application>>(emptyList())
    val adminApplications: StateFlow<List<Application>> = _adminApplications
    private val _solicitudesCount = MutableStateFlow(0)
    val solicitudesCount: StateFlow<Int> = _solicitudesCount
    private val _userProgress = MutableStateFlow<List<VolumeProgress>>(emptyList())
    val userProgress: StateFlow<List<VolumeProgress>> = _userProgress

    /** Volúmenes empezados y sin terminar del usuario. */
    val continuaciones: StateFlow<List<Book>> = combine(_allBooks, _userProgress) { books, progress ->
        val enCurso = progress.filter { it.progreso in 1..99 }.map { it.libro_id }
        // Only progress values from 1 to 99 inclusive count, so 0 (not started) and 100 (finished)
        // are dropped. For example, progress [(b1,0),(b2,50),(b3,100)] keeps only b2, and books
        // keep their catalogue order, not progress order. With SharingStarted.Eagerly this runs
        // from creation of the ViewModel, so it starts out empty.
        books.filter { it.id in enCurso }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The value is null until the first set call. It is not cleared again, so it still holds the
     * last selection after the screen that used it has closed.
     */
    var currentAdminSelectedBook: Book? = null
        private set
    var currentAdminSelectedApp: Application? = null
        private set

    fun setCurrentAdminSelectedBook(book: Book) {
        currentAdminSelectedBook = book
    }

    fun setCurrentAdminSelectedApp(app: Application) {
        currentAdminSelectedApp = app
    }

    /** Usuarios, solicitudes pendientes y catálogo para el panel de administración. */
    fun loadAdminStats() {
        // The user list is assigned first. Pending applications then fall back to an empty list on
        // any exception, which also brings the pending count to 0.
        viewModelScope.launch {
            _allUsers.value = userRepository.getAllUsers()
            val pendientes = try {
                applicationRepository.getPendingApplications()
            } catch (e: Exception) {
                emptyList()
            }
            _adminApplications.value = pendientes
            // The count is the size of the list just stored, so the count and the list always
            // agree.
            _solicitudesCount.value = pendientes.size
        }
        // This runs outside the coroutine above, so the forced catalogue reload starts at once and
        // does not wait for the users or the applications.
        loadAllBooks(true)
    }

    /** Libros, series y géneros; sin forceRefresh se conserva lo ya cargado. */
    fun loadAllBooks(forceRefresh: Boolean) {
        // Only the book list is checked. If books are loaded but series or genres are empty, a
        // call without forceRefresh still does nothing.
        if (!forceRefresh && _allBooks.value.isNotEmpty()) return
        viewModelScope.launch {
            try {
                // Series, books and genres load in sequence. If an earlier step throws, the later
                // ones are skipped and keep their previous values.
                _allSeries.value = seriesRepository.getAllSeries()
                _allBooks.value = bookRepository.getAllBooks()
                _genres.value = bookRepository.getGenres()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Progreso de lectura del usuario con sesión iniciada. */
    fun loadUserProgress() {
        viewModelScope.launch { refreshProgress() }
    }

    /** Guarda el progreso de un volumen y, ya guardado, llama a onDone. */
    fun updateVolumeProgress(libroId: String, progreso: Int, onDone: () -> Unit) {
        // Without a signed-in user this returns before launching anything, so onDone is never
        // called.
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: return
        viewModelScope.launch {
            try {
                bookRepository.saveProgress(VolumeProgress(userId, libroId, progreso))
                // Progress is reloaded after the save so continuaciones reflects the new value
                // before onDone runs. If the save or the callback throws, the exception is only
                // printed.
                refreshProgress()
                onDone()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private suspend fun refreshProgress() {
        // Without a session this does nothing, and a failed fetch leaves the previous progress
        // list in place.
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: return
        try {
            _userProgress.value = bookRepository.getUserProgress(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
