package com.example.appnovelero.ui.book

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appnovelero.R
import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.data.repository.ReviewRepository
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Review
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.pdf.PdfViewerActivity
import com.example.appnovelero.ui.theme.NoveleroTheme
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Detalle de un volumen (argumento "libro", el Book en JSON): traductor, lectura, PDF y
 * comentarios con sus respuestas. La pantalla está en BookDetailScreen.kt; las acciones, en los
 * helpers de este paquete.
 */
class BookDetailFragment : Fragment() {

    internal val reviewRepository = ReviewRepository()
    internal val userRepository = UserRepository()
    internal val mainViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        ActivityViewModelStoreLambda(this),
        ActivityViewModelExtrasLambda(null, this),
        ActivityViewModelFactoryLambda(this)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val libro = Json.decodeFromString(Book.serializer(), requireArguments().getString("libro")!!)
        val libroId = libro.id ?: ""
        val currentUserId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: ""
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    val progresos by mainViewModel.userProgress.collectAsState()
                    val translatorName = remember { mutableStateOf("") }
                    val showComments = remember { mutableStateOf(false) }
                    val comentarios = remember { mutableStateOf<List<Review>>(emptyList()) }
                    val autores = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
                    val replyingToComment = remember { mutableStateOf<Review?>(null) }
                    val commentText = remember { mutableStateOf("") }
                    val isSubmittingComment = remember { mutableStateOf(false) }
                    val refrescarComentarios: () -> Job = {
                        lifecycleScope.launch {
                            val lista = reviewRepository.getComments(libroId)
                            autores.value = lista.map { it.user_id }.distinct()
                                .associateWith { id -> runCatching { userRepository.getUserById(id)?.username }.getOrNull() ?: "Lector" }
                            comentarios.value = lista
                        }
                    }
                    LaunchedEffect(libro) { loadTranslatorName(libro.traductor_id ?: "", translatorName) }
                    LaunchedEffect(showComments.value) { refreshCommentsIfShown(showComments, refrescarComentarios) }

                    BookDetailScreenContent(
                        libro = libro,
                        translatorName = translatorName.value,
                        progreso = progresos.find { it.libro_id == libroId }?.progreso ?: 0,
                        currentUserId = currentUserId,
                        showComments = showComments,
                        comentarios = comentarios.value,
                        autores = autores.value,
                        replyingToComment = replyingToComment,
                        commentText = commentText,
                        isSubmittingComment = isSubmittingComment.value,
                        onLeer = {
                            findNavController().navigate(
                                R.id.action_navigation_book_detail_to_navigation_reader,
                                bundleOf("libro_id" to libroId, "titulo_libro" to libro.titulo, "pdf_url" to libro.pdf_url)
                            )
                        },
                        onVerPdf = {
                            startActivity(Intent(requireContext(), PdfViewerActivity::class.java).putExtra("pdf_url", libro.pdf_url))
                        },
                        onEnviar = {
                            isSubmittingComment.value = true
                            lifecycleScope.launch {
                                submitComment(currentUserId, libroId, refrescarComentarios, replyingToComment, commentText, isSubmittingComment)
                            }
                        },
                        onEditar = { review, texto ->
                            lifecycleScope.launch {
                                if (review.respuesta_a == null) updateCommentAndRefresh(review, texto, refrescarComentarios)
                                else updateReplyAndRefresh(review, texto, refrescarComentarios)
                            }
                        },
                        onEliminar = { review ->
                            lifecycleScope.launch {
                                if (review.respuesta_a == null) deleteCommentAndRefresh(review, refrescarComentarios)
                                else deleteReplyAndRefresh(review, refrescarComentarios)
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel.loadUserProgress()
    }
}
