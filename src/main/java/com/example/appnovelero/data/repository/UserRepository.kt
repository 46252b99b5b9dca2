package com.example.appnovelero.data.repository

import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.dominio.model.User
import io.github.jan.supabase.postgrest.postgrest

/** Perfiles de usuario (tabla "perfiles"). */
class UserRepository {

    private val postgrest = SupabaseClient.client.postgrest

    suspend fun getAllUsers(): List<User> = try {
        postgrest["perfiles"].select().decodeList<User>()
    } catch (e: Exception) {
        emptyList()
    }

    suspend fun getUserById(id: String): User? =
        postgrest["perfiles"].select { filter { eq("id", id) } }.decodeList<User>().firstOrNull()

    suspend fun deleteUserProfile(id: String): Boolean = try {
        postgrest["perfiles"].delete { filter { eq("id", id) } }
        true
    } catch (e: Exception) {
        false
    }

    suspend fun upsertUserProfile(user: User): Boolean = try {
        postgrest["perfiles"].upsert(user)
        true
    } catch (e: Exception) {
        false
    }
}
