/*
 * Submits the trimmed draft with the reply target's id, and on success clears the draft and reply
 * target and refreshes comments.
 */
package com.example.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.example.appnovelero.dominio.model.Review

import kotlinx.coroutines.Job

suspend fun BookDetailFragment.submitComment(currentUserId: String, id: String, refrescarComentarios: () -> Job, replyingToComment: MutableState<Review?>, commentText: MutableState<String>, isSubmittingComment: MutableState<Boolean>) {
    val replyId = replyingToComment.value?.id
    val success = reviewRepository.insertComment(currentUserId, id, commentText.value.trim(), replyId)
    if (success) {
        commentText.value = ""
        replyingToComment.value = null
        refrescarComentarios()
    }
    // This runs after either insert result, so the submitting flag is cleared on failure too.
    isSubmittingComment.value = false
}
