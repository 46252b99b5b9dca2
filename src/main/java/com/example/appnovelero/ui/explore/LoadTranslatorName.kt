package com.example.appnovelero.ui.explore

import androidx.compose.runtime.MutableState
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.Book

/**
 * Carga el nombre del traductor para un libro específico.
 */
internal suspend fun loadTranslatorName(
    libro: Book,
    userRepo: UserRepository,
    translatorName: MutableState<String>
) {
    // A null translator id is handled like an empty one, so both skip the lookup.
    val traductorId = libro.traductor_id ?: ""
    if (traductorId.isNotEmpty()) {
        try {
            val usuario = userRepo.getUserById(traductorId)
            // Users with rol_id 1 and missing users are both shown as "Novelero".
            val nombre: String = if (usuario != null && usuario.rol_id != 1) {
                usuario.username
            } else {
                "Novelero"
            }
            translatorName.value = nombre
        } catch (e: Exception) {
            translatorName.value = "Novelero"
        }
    } else {
        translatorName.value = "Novelero"
    }
}
