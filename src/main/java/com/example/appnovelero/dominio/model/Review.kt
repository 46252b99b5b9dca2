package com.example.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** Comentario de la tabla "comentarios"; una respuesta lleva el id del comentario en respuesta_a. */
@Serializable
data class Review(
    val id: String? = null,
    val user_id: String,
    val libro_id: String,
    val comentario: String,
    val respuesta_a: String? = null
)
