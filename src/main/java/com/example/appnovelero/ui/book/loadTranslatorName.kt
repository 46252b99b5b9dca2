package com.example.appnovelero.ui.book

import androidx.compose.runtime.MutableState

/** Carga el nombre del traductor (usuario) por su ID. */
suspend fun BookDetailFragment.loadTranslatorName(traductorId: String, translatorName: MutableState<String>) {

    // Every fallback shows "Novelero": an empty ID skips the lookup, and a failed lookup or
    // missing user does the same.
    if (traductorId.isEmpty()) {
        translatorName.value = "Novelero"
        return
    }

    val user = try {
        userRepository.getUserById(traductorId)
    } catch (e: Exception) {
        translatorName.value = "Novelero"
        return
    }

    val nombre = try {
        // Users with rol_id 1 are shown as "Novelero".
        if (user != null && user.rol_id != 1) {
            user.username
        } else {
            "Novelero"
        }
    } catch (e: Exception) {
        "Novelero"
    }

    translatorName.value = nombre
}
