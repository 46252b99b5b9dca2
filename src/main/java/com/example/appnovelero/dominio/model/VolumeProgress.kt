package com.example.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** Progreso de lectura (0-100) de un usuario en un volumen, tabla "progreso_lectura". */
@Serializable
data class VolumeProgress(
    val user_id: String,
    val libro_id: String,
    val progreso: Int
)
