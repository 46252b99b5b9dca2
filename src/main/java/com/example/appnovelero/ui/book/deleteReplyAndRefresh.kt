package com.example.appnovelero.ui.book

import com.example.appnovelero.dominio.model.Review

import kotlinx.coroutines.Job

/**
 * Deletes a reply with the same deleteComment call used for comments, refreshing only on success.
 */
suspend fun BookDetailFragment.deleteReplyAndRefresh(
    respuesta: Review,
    refrescarComentarios: () -> Job
) {
    val ok = reviewRepository.deleteComment(respuesta.id ?: "")
    if (ok) refrescarComentarios()
}
