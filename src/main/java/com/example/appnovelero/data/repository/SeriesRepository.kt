package com.example.appnovelero.data.repository

import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.dominio.model.Series
import io.github.jan.supabase.postgrest.postgrest

/** Series (tabla "series"). */
class SeriesRepository {

    private val postgrest = SupabaseClient.client.postgrest

    suspend fun getAllSeries(): List<Series> = postgrest["series"].select().decodeList<Series>()

    suspend fun deleteSeries(id: String): Boolean = try {
        postgrest["series"].delete { filter { eq("id", id) } }
        true
    } catch (e: Exception) {
        false
    }
}
