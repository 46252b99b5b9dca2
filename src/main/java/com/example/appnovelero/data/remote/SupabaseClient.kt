package com.example.appnovelero.data.remote

import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.serializer.KotlinXSerializer
import io.github.jan.supabase.storage.Storage
import kotlinx.serialization.json.Json

/**
 * Cliente único de Supabase (auth, tablas y storage). La URL y la clave del proyecto se leen de
 * las propiedades del sistema "supabase.url" y "supabase.key" al primer uso; por defecto apuntan
 * al servidor local de esta máquina.
 */
object SupabaseClient {

    val client = createSupabaseClient(
        supabaseUrl = System.getProperty("supabase.url") ?: "http://localhost:54321",
        supabaseKey = System.getProperty("supabase.key") ?: "anon-key"
    ) {
        // Las filas pueden traer columnas que los modelos no usan
        defaultSerializer = KotlinXSerializer(Json { ignoreUnknownKeys = true })
        install(Auth)
        install(Postgrest)
        install(Storage)
    }
}
