/*
 * Renders a book's detail page and its comment thread entirely from values and state passed in by
 * the caller. Reading, the PDF, sending, editing and deleting are all forwarded through the on*
 * callbacks, so the composable does no I/O of its own. The caller owns the panel toggle, the draft
 * text and the reply target, which lets it read them when onEnviar runs. Only the inline edit of a
 * single comment is kept locally.
 */
package com.example.appnovelero.ui.book

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Review
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroDanger
import com.example.appnovelero.ui.theme.NoveleroMuted

@Composable
fun BookDetailScreenContent(
    libro: Book,
    translatorName: String,
    progreso: Int,
    currentUserId: String,
    showComments: MutableState<Boolean>,
    comentarios: List<Review>,
    autores: Map<String, String>,
    replyingToComment: MutableState<Review?>,
    commentText: MutableState<String>,
    isSubmittingComment: Boolean,
    onLeer: () -> Unit,
    onVerPdf: () -> Unit,
    onEnviar: () -> Unit,
    onEditar: (Review, String) -> Unit,
    onEliminar: (Review) -> Unit
) {
    // Holds the comment that is in edit mode. Because each rendered review is compared against
    // this one slot, at most one comment can be edited at a time.
    var editando by remember { mutableStateOf<Review?>(null) }
    // Draft text for the inline edit. Pressing Editar seeds it from the comment, and it is lost if
    // this composable leaves composition.
    var textoEditado by remember { mutableStateOf("") }

    @Composable
    fun Comentario(review: Review, sangria: Int) {
        Column(Modifier.fillMaxWidth().padding(start = sangria.dp, top = 8.dp)) {
            // An author missing from the autores map shows as an empty name instead of failing.
            Text(autores[review.user_id] ?: "", color = NoveleroMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            if (editando == review) {
                OutlinedTextField(value = textoEditado, onValueChange = { textoEditado = it }, modifier = Modifier.fillMaxWidth())
                Row {
                    TextButton(onClick = { editando = null }, content = `ComposableSingletons$BookDetailFragmentKt`.cancelButtonTextLambda)
                    // Saving hands the trimmed draft to onEditar and leaves edit mode at once,
                    // without waiting for the caller to finish the update.
                    Button(
                        onClick = { onEditar(review, textoEditado.trim()); editando = null },
                        content = `ComposableSingletons$BookDetailFragmentKt`.saveButtonTextLambda
                    )
                }
            } else {
                Text(review.comentario)
                Row {
                    // Responder only records the target in replyingToComment; sending is still
                    // done through onEnviar.
                    TextButton(onClick = { replyingToComment.value = review }) { Text("Responder", fontSize = 12.sp) }
                    // Edit and delete appear only on the signed-in user's own comments, matched by
                    // user_id.
                    if (review.user_id == currentUserId) {
                        TextButton(onClick = { editando = review; textoEditado = review.comentario }) { Text("Editar", fontSize = 12.sp) }
                        TextButton(onClick = { onEliminar(review) }) { Text("Borrar", color = NoveleroDanger, fontSize = 12.sp) }
                    }
                }
            }
        }
    }

    Column(Modifier.fillMaxSize().background(NoveleroBg).verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(libro.titulo, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("Traducción: $translatorName", color = NoveleroMuted)
        Text(libro.genero, color = NoveleroMuted, fontSize = 13.sp)
        Spacer(Modifier.height(8.dp))
        Text(libro.sinopsis)
        Text("Progreso: $progreso%", color = NoveleroMuted, fontSize = 13.sp)
        Spacer(Modifier.height(12.dp))
        Row {
            Button(onClick = onLeer) { Text("Leer") }
            Spacer(Modifier.padding(4.dp))
            OutlinedButton(onClick = onVerPdf) { Text("Ver PDF") }
        }
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = { showComments.value = !showComments.value }) {
            Text(if (showComments.value) "Ocultar comentarios" else "Comentarios")
        }
        if (showComments.value) {
            // Threads go two levels deep. Each root comment (respuesta_a null) is followed by its
            // direct replies at 24 dp. With A as a root, B answering A and C answering B, only A
            // and B are drawn.
            comentarios.filter { it.respuesta_a == null }.forEach { comentario ->
                Comentario(comentario, 0)
                comentarios.filter { it.respuesta_a == comentario.id }.forEach { Comentario(it, 24) }
            }
            // Names the author being answered while a reply target is set.
            replyingToComment.value?.let {
                Text("Respondiendo a ${autores[it.user_id] ?: ""}", color = NoveleroMuted, fontSize = 12.sp)
            }
            OutlinedTextField(
                value = commentText.value,
                onValueChange = { commentText.value = it },
                label = { Text("Escribe un comentario") },
                modifier = Modifier.fillMaxWidth()
            )
            // Send stays disabled while a submission is running or while the draft is blank; a
            // draft of only spaces keeps it off.
            Button(onClick = onEnviar, enabled = !isSubmittingComment && commentText.value.isNotBlank()) { Text("Enviar") }
        }
    }
}
