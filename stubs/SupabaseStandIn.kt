/*
 * Stand-in for the Supabase server (auth, PostgREST and storage), in memory, for tests and the
 * start command on this machine. It answers only the calls the app makes: e-mail sign-in and
 * refresh, sign-up as a project with e-mail confirmation on (the user, no session) or, with
 * autoConfirm, off (a session), password recovery (recorded), password change, sign-out; select
 * with eq filters, insert, upsert merging on the key, update and delete on any table; object
 * upload and public download.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID

object SupabaseStandIn {

    private class AuthUser(val id: String, val email: String, var password: String)

    private val users = mutableMapOf<String, AuthUser>()          // by e-mail
    /**
     * Tokens are random UUIDs that last until sign-out or refresh and never expire despite
     * expires_in, whereas Supabase issues expiring JWTs.
     */
    private val tokens = mutableMapOf<String, String>()           // access or refresh token -> user id
    private val tables = mutableMapOf<String, MutableList<JsonObject>>()
    val files = mutableMapOf<String, ByteArray>()                 // "bucket/path" -> bytes
    val recoveryRequests = mutableListOf<String>()
    var autoConfirm = false
    private var server: HttpServer? = null

    /** Starts the server once on a free local port and points the app's client at it. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("localhost", 0), 0).also {
            it.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
            it.start()
            server = it
        }
        val url = "http://localhost:${running.address.port}"
        System.setProperty("supabase.url", url)
        return url
    }

    @Synchronized
    fun reset() {
        users.clear(); tokens.clear(); tables.clear(); files.clear(); recoveryRequests.clear(); autoConfirm = false
    }

    /** An auth account, as a confirmed sign-up leaves it; returns its id. */
    @Synchronized
    fun addUser(email: String, password: String): String =
        AuthUser(UUID.randomUUID().toString(), email, password).also { users[email] = it }.id

    @Synchronized
    fun insert(table: String, row: JsonObject) {
        table(table) += withId(row)
    }

    /** A copy of a table's rows. */
    @Synchronized
    fun rows(table: String): List<JsonObject> = table(table).toList()

    private fun table(name: String) = tables.getOrPut(name) { mutableListOf() }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                .map { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = ex.requestBody.readBytes()
            when {
                path.startsWith("/auth/v1/") -> auth(ex, path.removePrefix("/auth/v1/"), query.toMap(), body)
                path.startsWith("/rest/v1/") -> rest(ex, path.removePrefix("/rest/v1/"), query, body)
                path.startsWith("/storage/v1/object/") -> storage(ex, path.removePrefix("/storage/v1/object/"), body)
                else -> send(ex, 404, error("not found"))
            }
        } catch (e: Exception) {
            send(ex, 500, error(e.toString()))
        } finally {
            ex.close()
        }
    }

    private fun auth(ex: HttpExchange, action: String, query: Map<String, String>, raw: ByteArray) {
        val body = if (raw.isEmpty()) JsonObject(emptyMap()) else Json.parseToJsonElement(raw.decodeToString()).jsonObject
        fun field(name: String) = body[name]?.jsonPrimitive?.content.orEmpty()
        val current = bearer(ex)?.let { token -> users.values.find { it.id == tokens[token] } }
        when {
            action == "token" && query["grant_type"] == "password" -> {
                val user = users[field("email")]
                if (user == null || user.password != field("password")) {
                    send(ex, 400, authError(400, "invalid_credentials", "Invalid login credentials"))
                } else send(ex, 200, session(user))
            }
            action == "token" && query["grant_type"] == "refresh_token" -> {
                val user = users.values.find { it.id == tokens.remove(field("refresh_token")) }
                if (user == null) send(ex, 400, authError(400, "refresh_token_not_found", "Invalid Refresh Token"))
                else send(ex, 200, session(user))
            }
            action == "signup" -> {
                if (users.containsKey(field("email"))) {
                    send(ex, 422, authError(422, "user_already_exists", "User already registered"))
                } else {
                    addUser(field("email"), field("password"))
                    val user = users.getValue(field("email"))
                    send(ex, 200, if (autoConfirm) session(user) else userJson(user))
                }
            }
            action == "recover" -> {
                // Recovery only records the e-mail; unlike Supabase, no mail is sent.
                recoveryRequests += field("email")
                send(ex, 200, "{}")
            }
            action == "user" && current == null -> send(ex, 401, authError(401, "no_authorization", "Invalid JWT"))
            action == "user" && ex.requestMethod == "PUT" -> {
                if (body.containsKey("password")) current!!.password = field("password")
                send(ex, 200, userJson(current!!))
            }
            action == "user" -> send(ex, 200, userJson(current!!))
            action == "logout" -> {
                tokens.values.removeAll { it == current?.id }
                send(ex, 204, "")
            }
            else -> send(ex, 404, authError(404, "not_found", "Unknown auth call"))
        }
    }

    private fun session(user: AuthUser): String {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        tokens[access] = user.id
        tokens[refresh] = user.id
        return buildJsonObject {
            put("access_token", access)
            put("token_type", "bearer")
            put("expires_in", 3600)
            put("refresh_token", refresh)
            put("user", Json.parseToJsonElement(userJson(user)))
        }.toString()
    }

    private fun userJson(user: AuthUser) = buildJsonObject {
        put("id", user.id)
        put("aud", "authenticated")
        put("role", "authenticated")
        put("email", user.email)
        put("created_at", Instant.EPOCH.toString())
    }.toString()

    private fun rest(ex: HttpExchange, table: String, query: List<Pair<String, String>>, raw: ByteArray) {
        val rows = table(table)
        // Only eq. filters apply. Other PostgREST operators, select column lists and order are
        // ignored, so such reads get every eq-matching row in insertion order.
        val filters = query.filter { it.second.startsWith("eq.") }.map { it.first to it.second.removePrefix("eq.") }
        fun matches(row: JsonObject) = filters.all { (column, value) -> text(row[column]) == value }
        when (ex.requestMethod) {
            "GET" -> send(ex, 200, JsonArray(rows.filter(::matches)).toString())
            "POST" -> {
                val incoming = when (val parsed = Json.parseToJsonElement(raw.decodeToString())) {
                    is JsonArray -> parsed.map { it.jsonObject }
                    else -> listOf(parsed.jsonObject)
                }
                val merge = ex.requestHeaders["Prefer"].orEmpty().any { it.contains("resolution=merge-duplicates") }
                val keys = query.find { it.first == "on_conflict" }?.second?.split(",") ?: listOf("id")
                val saved = incoming.map { row ->
                    val index = if (merge) rows.indexOfFirst { old -> keys.all { text(old[it]) == text(row[it]) } } else -1
                    if (index >= 0) JsonObject(rows[index] + row).also { rows[index] = it }
                    else withId(row).also { rows += it }
                }
                val representation = ex.requestHeaders["Prefer"].orEmpty().any { it.contains("return=representation") }
                if (representation) send(ex, 201, JsonArray(saved).toString()) else send(ex, 201, "")
            }
            "PATCH" -> {
                val changes = Json.parseToJsonElement(raw.decodeToString()).jsonObject
                rows.replaceAll { if (matches(it)) JsonObject(it + changes) else it }
                // PATCH and DELETE always answer 204 with no body, even when return=representation
                // is asked for, which PostgREST honours.
                send(ex, 204, "")
            }
            "DELETE" -> {
                rows.removeAll(::matches)
                send(ex, 204, "")
            }
            else -> send(ex, 405, error("method not allowed"))
        }
    }

    private fun storage(ex: HttpExchange, path: String, body: ByteArray) {
        // Any object downloads through the public path and uploads need no token, unlike Supabase
        // Storage with private buckets or access policies.
        if (ex.requestMethod == "GET" && path.startsWith("public/")) {
            val bytes = files[URLDecoder.decode(path.removePrefix("public/"), "UTF-8")]
            if (bytes == null) send(ex, 404, error("Object not found")) else send(ex, 200, bytes)
        } else if (ex.requestMethod == "POST" || ex.requestMethod == "PUT") {
            val key = URLDecoder.decode(path, "UTF-8")
            files[key] = body
            send(ex, 200, buildJsonObject { put("Key", key); put("Id", UUID.randomUUID().toString()) }.toString())
        } else send(ex, 404, error("Object not found"))
    }

    private fun withId(row: JsonObject): JsonObject =
        if (row["id"] == null || row["id"] is JsonNull) JsonObject(row + ("id" to JsonPrimitive(UUID.randomUUID().toString()))) else row

    private fun text(value: JsonElement?): String? = (value as? JsonPrimitive)?.content

    private fun bearer(ex: HttpExchange) = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

    private fun error(message: String) =
        buildJsonObject { put("code", "PGRST000"); put("details", null as String?); put("hint", null as String?); put("message", message) }.toString()

    private fun authError(code: Int, errorCode: String, message: String) =
        buildJsonObject { put("code", code); put("error_code", errorCode); put("msg", message) }.toString()

    private fun send(ex: HttpExchange, status: Int, body: String) = send(ex, status, body.toByteArray())

    private fun send(ex: HttpExchange, status: Int, body: ByteArray) {
        // Stored files are also sent as application/json, whereas Supabase Storage returns each
        // object's own content type.
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.write(body)
    }
}
