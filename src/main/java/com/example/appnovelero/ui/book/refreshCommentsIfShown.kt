package com.example.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Job

/**
 * Reruns the comment refresh only while showComments is true; otherwise the call does nothing.
 */
fun BookDetailFragment.refreshCommentsIfShown(
    showComments: MutableState<Boolean>,
    refrescarComentarios: () -> Job
) {
    if (showComments.value) refrescarComentarios()
}
