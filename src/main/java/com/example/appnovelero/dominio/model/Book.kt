package com.example.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** Volumen de la tabla "libros"; estado "activo" lo publica. */
@Serializable
data class Book(
    val id: String?,
    val serie_id: String?,
    val titulo: String,
    val traductor_id: String?,
    val autor_original: String,
    val sinopsis: String,
    val genero: String,
    val precio: Double,
    val portada_url: String?,
    val pdf_url: String?,
    val vistas: Int,
    val descargas: Int,
    val rating: Double,
    val numero_volumen: Int,
    val estado: String,
    val creado_en: String?
)
