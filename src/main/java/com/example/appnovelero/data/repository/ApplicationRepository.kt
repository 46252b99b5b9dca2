package com.example.appnovelero.data.repository

import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.dominio.model.Application
import io.github.jan.supabase.postgrest.postgrest

/** Solicitudes de rol y de publicación (tabla "solicitudes"). */
class ApplicationRepository {

    private val postgrest = SupabaseClient.client.postgrest

    suspend fun getPendingApplications(): List<Application> =
        postgrest["solicitudes"].select { filter { eq("estado", "pendiente") } }.decodeList<Application>()

    /**
     * Marca la solicitud con [status]. Al aprobarla se cumple: una de "rol" hace autor (rol_id 3)
     * al usuario; una de libro o serie deja ese libro o serie "activo".
     */
    suspend fun updateApplicationStatus(
        userId: String,
        status: String,
        tipo: String,
        libroId: String?,
        serieId: String?
    ): Boolean = try {
        postgrest["solicitudes"].update({ set("estado", status) }) {
            filter {
                eq("user_id", userId)
                eq("tipo", tipo)
                libroId?.let { eq("libro_id", it) }
                serieId?.let { eq("serie_id", it) }
            }
        }
        if (status == "aprobado") {
            if (tipo == "rol") {
                postgrest["perfiles"].update({ set("rol_id", 3) }) { filter { eq("id", userId) } }
            } else {
                libroId?.let { id -> postgrest["libros"].update({ set("estado", "activo") }) { filter { eq("id", id) } } }
                serieId?.let { id -> postgrest["series"].update({ set("estado", "activo") }) { filter { eq("id", id) } } }
            }
        }
        true
    } catch (e: Exception) {
        false
    }
}
