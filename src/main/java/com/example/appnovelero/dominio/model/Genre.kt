package com.example.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** Género de la tabla "generos". */
@Serializable
data class Genre(val nombre: String)
