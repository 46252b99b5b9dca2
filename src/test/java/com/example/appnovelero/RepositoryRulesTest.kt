/*
 * Checks repository and view-model rules directly against SupabaseStandIn, without the UI: role
 * lookup after sign-in, sign-up that creates a profile, approval of requests that changes a role,
 * series or book, and the cache kept by MainViewModel.loadAllBooks. field() reads one column of
 * the single row with a given id as plain text, so numbers and strings compare alike.
 */
package com.example.appnovelero

import android.os.Looper
import com.example.appnovelero.data.repository.ApplicationRepository
import com.example.appnovelero.data.repository.AuthRepository
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.dominio.model.Series
import com.example.appnovelero.ui.main.MainViewModel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.SupabaseStandIn

class RepositoryRulesTest : AppTest() {

    private val auth = AuthRepository()
    private fun field(table: String, id: String, name: String) =
        SupabaseStandIn.rows(table).single { it["id"]!!.jsonPrimitive.content == id }[name]!!.jsonPrimitive.content

    @Test
    fun getUserRoleMapsRolIds() = runBlocking {
        // With nobody signed in, the role is null.
        assertNull(auth.getUserRole())
        val roles = listOf("admin", "autor", "lector").map { email ->
            auth.login("$email@novelero.com", "secreto1")
            auth.getUserRole()
        }
        assertEquals(listOf("admin", "autor", "lector"), roles)
    }

    @Test
    fun registerCreatesProfileAndSignInOrReportsExisting() = runBlocking {
        val (id, error) = auth.register("Marta", "marta@novelero.com", "secreto9")
        assertNull(error)
        // A new sign-up's profile gets rol_id 5, while the approval below raises the lector to 3.
        assertEquals("5", field("perfiles", id!!, "rol_id"))
        assertNull(auth.login("marta@novelero.com", "secreto9"))
        val (none, exists) = auth.register("Marta", "marta@novelero.com", "secreto9")
        assertNull(none)
        // A second sign-up with the same e-mail gives no id and an error message containing
        // already, from SupabaseStandIn's 422 reply.
        assertTrue(exists!!.contains("already"))
    }

    @Test
    fun approvalCarriesOutTheRequest() = runBlocking {
        val repository = ApplicationRepository()
        assertTrue(repository.updateApplicationStatus(lectorId, "aprobado", "rol", null, null))
        assertEquals("3", field("perfiles", lectorId, "rol_id"))
        assertTrue(repository.updateApplicationStatus(autorId, "aprobado", "serie", null, "s3"))
        assertEquals("activo", field("series", "s3", "estado"))
        assertTrue(repository.updateApplicationStatus(autorId, "aprobado", "libro", "b3", null))
        assertEquals("activo", field("libros", "b3", "estado"))
        assertEquals(listOf("aprobado", "aprobado"), SupabaseStandIn.rows("solicitudes").map { it["estado"]!!.jsonPrimitive.content })
    }

    @Test
    fun loadAllBooksKeepsWhatItHasUnlessForced() {
        val viewModel = MainViewModel()
        viewModel.loadAllBooks(false)
        waitFor { viewModel.allBooks.value.size == 3 && viewModel.genres.value.size == 4 }
        book(Book("b4", "s2", "Niebla Vol. 1", autorId, "Leo Gris", "El puerto", "Drama", 0.0, null, null, 0, 0, 0.0, 1, "activo", "2024-05-01"))
        series(Series("s4", "Nueva", autorId, "Ana Sol", "Otra", "Drama", null, 0.0, "activo", null))
        viewModel.loadAllBooks(false)
        // There is no condition to wait for when nothing should change. The main looper is idled
        // about 20 times over roughly 200 ms, so that an unforced refetch, had it happened, would
        // show before the size check.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(3, viewModel.allBooks.value.size)
        viewModel.loadAllBooks(true)
        // A forced reload must pick up the book and series added after the first load: 3 becomes 4
        // books and the series reach 4.
        waitFor { viewModel.allBooks.value.size == 4 && viewModel.allSeries.value.size == 4 }
    }
}
