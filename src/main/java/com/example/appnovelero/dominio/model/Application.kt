package com.example.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** Solicitud de la tabla "solicitudes": tipo "rol" (ser autor) o la publicación de un libro o serie. */
@Serializable
data class Application(
    val id: String?,
    val user_id: String,
    val tipo: String,
    val libro_id: String?,
    val serie_id: String?,
    val estado: String
)
