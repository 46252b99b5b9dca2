package com.example.appnovelero.data.repository

import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Genre
import com.example.appnovelero.dominio.model.VolumeProgress
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.storage

/** Volúmenes (tabla "libros"), sus géneros, el progreso de lectura y los archivos en storage. */
class BookRepository {

    private val postgrest = SupabaseClient.client.postgrest
    private val storage = SupabaseClient.client.storage

    suspend fun getAllBooks(): List<Book> = postgrest["libros"].select().decodeList<Book>()

    suspend fun getGenres(): List<Genre> = postgrest["generos"].select().decodeList<Genre>()

    suspend fun getUserProgress(userId: String): List<VolumeProgress> =
        postgrest["progreso_lectura"].select { filter { eq("user_id", userId) } }.decodeList<VolumeProgress>()

    // Un solo registro por usuario y volumen
    suspend fun saveProgress(progress: VolumeProgress) {
        postgrest["progreso_lectura"].upsert(progress) { onConflict = "user_id,libro_id" }
    }

    suspend fun deleteBook(id: String?): Boolean = try {
        postgrest["libros"].delete { filter { eq("id", id ?: "") } }
        true
    } catch (e: Exception) {
        false
    }

    suspend fun updateBook(book: Book): Boolean = try {
        postgrest["libros"].update(book) { filter { eq("id", book.id ?: "") } }
        true
    } catch (e: Exception) {
        false
    }

    /** Sube la portada al bucket "portadas" y devuelve su URL pública. */
    suspend fun uploadCover(fileName: String, bytes: ByteArray): String = upload("portadas", fileName, bytes)

    /** Sube el PDF al bucket "libros" y devuelve su URL pública. */
    suspend fun uploadPdf(fileName: String, bytes: ByteArray): String = upload("libros", fileName, bytes)

    private suspend fun upload(bucket: String, fileName: String, bytes: ByteArray): String {
        val files = storage.from(bucket)
        files.upload(fileName, bytes) { upsert = true }
        return files.publicUrl(fileName)
    }
}
