/*
 * Saves a new message for a comment through reviewRepository and reruns the comment refresh only
 * on success.
 */
package com.example.appnovelero.ui.book

import com.example.appnovelero.dominio.model.Review

import kotlinx.coroutines.Job

suspend fun BookDetailFragment.updateCommentAndRefresh(
    comentario: Review,
    nuevoMsg: String,
    refrescarComentarios: () -> Job
) {
    val ok = reviewRepository.updateComment(comentario.id ?: "", nuevoMsg)
    if (ok) refrescarComentarios()
}
