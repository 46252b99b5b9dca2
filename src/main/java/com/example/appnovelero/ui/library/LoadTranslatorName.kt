/*
 * Writes a series translator's display name into a Compose state, falling back to "Novelero"
 * whenever no real translator name can be shown.
 */
package com.example.appnovelero.ui.library

import androidx.compose.runtime.MutableState
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Series

internal suspend fun loadTranslatorName(
    series: Series,
    userRepo: UserRepository,
    translatorName: MutableState<String>,
) {
    // orEmpty turns a null id into an empty string, so null and empty ids both take the same early
    // fallback without a repository call.
    val translatorId = series.traductor_id.orEmpty()
    if (translatorId.isEmpty()) {
        translatorName.value = "Novelero"
        return
    }

    try {
        val user = userRepo.getUserById(translatorId)
        // A missing user or rol_id 1 falls back to "Novelero", as does any
        // lookup exception.
        translatorName.value =
            if (user == null || user.rol_id == 1) "Novelero" else user.username
    } catch (e: Exception) {
        translatorName.value = "Novelero"
    }
}
