package com.example.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** Serie de la tabla "series", que agrupa volúmenes. */
@Serializable
data class Series(
    val id: String,
    val titulo: String,
    val traductor_id: String?,
    val autor_original: String,
    val sinopsis_general: String,
    val genero: String,
    val portada_serie_url: String?,
    val rating: Double,
    val estado: String,
    val creado_en: String?
)
