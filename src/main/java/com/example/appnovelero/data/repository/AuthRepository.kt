/*
 * Wraps the shared Supabase client's auth and Postgrest plugins for sign-in, sign-up, password
 * reset, session checks, role lookup and sign-out. Failures mostly come back as return values
 * instead of exceptions: login gives an error message or null, and register gives a pair of new
 * user id and error. register writes the "perfiles" row that getUserRole later reads by the
 * signed-in user's id, so a role resolves only after both steps have succeeded.
 */
package com.example.appnovelero.data.repository

import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.dominio.model.User
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import io.github.jan.supabase.postgrest.postgrest
import kotlin.time.ExperimentalTime

class AuthRepository {

    private val auth = SupabaseClient.client.auth
    private val postgrest = SupabaseClient.client.postgrest

    // ------------------------------
    // 🔹 Iniciar sesión
    @OptIn(ExperimentalTime::class)
    suspend fun login(email: String, password: String): String? {
        // A null result means success; any exception becomes its message, or the fixed fallback
        // text when the message is null.
        return try {
            auth.signInWith(Email) {
                this.email = email
                this.password = password
            }

            null // Sin error
        } catch (e: Exception) {
            e.message ?: "Error al iniciar sesión"
        }
    }

    // ------------------------------
    // 🔹 Registrar usuario (con rol opcional)
    @OptIn(ExperimentalTime::class)
    suspend fun register(
        username: String,
        email: String,
        password: String,
        roleId: Int = 5 // 👈 valor por defecto (lector)
    ): Pair<String?, String?> {
        return try {
            // Captured before sign-up so the check below can tell whether sign-up replaced the
            // caller's session.
            val previousSession = auth.currentSessionOrNull()
            val authResult = auth.signUpWith(Email) {
                this.email = email
                this.password = password
            }
            // Where e-mail confirmation is off, sign-up signs the new user in: whoever created it
            // (the admin) gets their own session back.
            if (previousSession != null && auth.currentSessionOrNull() != previousSession) auth.importSession(previousSession)
            // With no user returned, the result is (null, null), so the caller gets neither an id
            // nor an error message, and no profile row is written.
            val userId = authResult?.id ?: return Pair(null, null)

            val newUser = User(
                id = userId,
                username = username,
                email = email,
                rol_id = roleId
            )

            // The auth account already exists at this point, so a failure here still reaches the
            // catch and is reported as an error.
            postgrest["perfiles"].upsert(listOf(newUser))

            Pair(userId, null)
        } catch (e: Exception) {
            Pair(null, e.message ?: "Error al crear cuenta")
        }
    }

    // ------------------------------
    // 🔹 Enviar correo para restablecer contraseña
    @OptIn(ExperimentalTime::class)
    suspend fun sendResetPasswordEmail(email: String): Boolean {
        return try {
            auth.resetPasswordForEmail(email)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // ------------------------------
    // 🔹 Verificar sesión activa
    @OptIn(ExperimentalTime::class)
    fun isUserLoggedIn(): Boolean {
        // This is not a suspend function; it only checks whether a session is currently held.
        val session = auth.currentSessionOrNull()
        return session != null
    }

    @OptIn(ExperimentalTime::class)
    suspend fun getUserRole(): String? {
        return try {
            val user = auth.currentUserOrNull() ?: return null
            val userId = user.id

            val profileList = postgrest["perfiles"]
                .select {
                    filter {
                        eq("id", userId)
                    }
                }
                .decodeList<User>()

            // first() throws on an empty list, and the catch turns that into null, so a user
            // without a profile row gets no role.
            val profile = profileList.first()

            // Only 1 and 3 are mapped, so any other id, including register's default of 5, yields
            // "lector".
            when (profile.rol_id) {
                1 -> "admin"   // ✅ Rol 1 = Administrador
                3 -> "autor"   // ✅ Rol 3 = Autor
                else -> "lector"
            }
        } catch (e: Exception) {
            null
        }
    }

    // ------------------------------
    // 🔹 Cerrar sesión
    @OptIn(ExperimentalTime::class)
    suspend fun logout() {
        try {
            auth.signOut()
        } catch (e: Exception) {
            // Los errores al cerrar sesión se ignoran
        }
    }
}
