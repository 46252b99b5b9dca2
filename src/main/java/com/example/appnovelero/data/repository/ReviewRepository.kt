package com.example.appnovelero.data.repository

import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.dominio.model.Review
import io.github.jan.supabase.postgrest.postgrest

/** Comentarios de un volumen y sus respuestas (tabla "comentarios"). */
class ReviewRepository {

    private val postgrest = SupabaseClient.client.postgrest

    suspend fun getComments(libroId: String): List<Review> =
        postgrest["comentarios"].select { filter { eq("libro_id", libroId) } }.decodeList<Review>()

    /** replyId es el comentario al que se responde, o null para un comentario nuevo. */
    suspend fun insertComment(userId: String, libroId: String, text: String, replyId: String?): Boolean = try {
        postgrest["comentarios"].insert(Review(user_id = userId, libro_id = libroId, comentario = text, respuesta_a = replyId))
        true
    } catch (e: Exception) {
        false
    }

    suspend fun updateComment(id: String, text: String): Boolean = try {
        postgrest["comentarios"].update({ set("comentario", text) }) { filter { eq("id", id) } }
        true
    } catch (e: Exception) {
        false
    }

    suspend fun deleteComment(id: String): Boolean = try {
        postgrest["comentarios"].delete { filter { eq("id", id) } }
        true
    } catch (e: Exception) {
        false
    }
}
