package com.example.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** Perfil de la tabla "perfiles". rol_id: 1 admin, 3 autor, 5 lector. */
@Serializable
data class User(
    val id: String,
    val username: String,
    val email: String,
    val rol_id: Int
)
