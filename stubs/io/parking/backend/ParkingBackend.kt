// Stands in for the parking backend server that the app's Retrofit services call: a JDK HttpServer
// with its state in memory, seeded from parking-backend.json beside this file.
package io.parking.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class ParkingBackend private constructor(private val server: HttpServer) {
  private class HttpError(val code: Int, message: String) : Exception(message)

  private val state = ParkingBackend::class.java.getResourceAsStream("parking-backend.json")!!
    .reader().use { JsonParser.parseReader(it).asJsonObject }
  private var nextId = 1000L

  val port: Int get() = server.address.port
  val url: String get() = "http://${server.address.address.hostAddress}:$port/"

  fun stop() = server.stop(0)

  private fun handle(exchange: HttpExchange) {
    val (code, answer) = try {
      synchronized(this) {
        val body = exchange.requestBody.reader().readText()
        val json = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        200 to route(exchange.requestMethod, exchange.requestURI.path.trim('/'), query(exchange), json)
      }
    } catch (e: HttpError) {
      e.code to JsonObject().apply { addProperty("message", e.message) }
    } catch (e: RuntimeException) {
      400 to JsonObject().apply { addProperty("message", "Bad request: $e") }
    }
    if (answer == null) {
      exchange.sendResponseHeaders(204, -1)
    } else {
      val bytes = answer.toString().toByteArray()
      exchange.responseHeaders.add("Content-Type", "application/json")
      exchange.sendResponseHeaders(code, bytes.size.toLong())
      exchange.responseBody.use { it.write(bytes) }
    }
    exchange.close()
  }

  private fun query(exchange: HttpExchange): Map<String, String> =
    exchange.requestURI.rawQuery?.split("&")?.associate {
      val (key, value) = (it.split("=", limit = 2) + "")
      key to URLDecoder.decode(value, "UTF-8")
    } ?: emptyMap()

  /** The answer to one request; null answers 204 No Content. */
  private fun route(method: String, path: String, query: Map<String, String>, body: JsonObject): JsonElement? {
    val parts = path.split("/")
    val id = parts.getOrElse(1) { "" }
    return when (method + " " + parts.mapIndexed { i, s -> if (i == 1) "*" else s }.joinToString("/")) {
      "GET zones" -> searchZones(query)
      "GET zones/*" -> zone(id)
      "GET zone-by-uuid/*" -> find("zones", "uuid", id)
      "GET zone-details" -> zoneDetails()
      "GET sessions" -> JsonArray().apply { list("sessions").map(::output).forEach(::add) }
      "GET sessions/*" -> session(id)
      "POST sessions" -> startSession(body)
      "POST sessions/*/stop" -> stopSession(id)
      "POST sessions/*/receipts" -> receipt(id)
      "POST sessions/*/validations" -> validate(id, body["code"].asString)
      "GET open-sessions/*" -> find("openSessions", "code", id)
      "GET saved-sessions" -> state["savedSessions"]
      "POST saved-sessions" -> body.deepCopy().also {
        it.addProperty("id", "qp-${nextId++}")
        state["savedSessions"].asJsonArray.add(it)
      }
      "DELETE saved-sessions/*" -> remove("savedSessions", id).let {
        JsonObject().apply { addProperty("id", id); addProperty("deleted", true) }
      }
      "POST quotes" -> quote(body)
      "GET user" -> state["user"]
      "PUT user" -> updateUser(body)
      "POST gated-token" -> gatedToken()
      "GET cards" -> state["cards"]
      "GET wallets" -> state["wallets"]
      "GET offers" -> JsonArray().apply { list("wallets").map { it["offer"] }.distinct().forEach(::add) }
      "GET wallets/*" -> find("wallets", "id", id)
      "PUT wallets/*" -> updateWallet(find("wallets", "id", id), body)
      "DELETE wallets/*" -> remove("wallets", id).let { null }
      else -> throw HttpError(404, "No endpoint $method /$path")
    }
  }

  private fun list(name: String) = state[name].asJsonArray.map { it.asJsonObject }

  private fun find(name: String, key: String, value: String): JsonObject =
    list(name).firstOrNull { it[key].asString == value }
      ?: throw HttpError(404, "No ${name.removeSuffix("s")} with $key $value")

  private fun remove(name: String, id: String) = state[name].asJsonArray.remove(find(name, "id", id))

  private fun zone(id: String) = find("zones", "id", id)

  private fun searchZones(query: Map<String, String>): JsonArray {
    val lat = query["lat"]?.toDouble()
    val lng = query["lng"]?.toDouble()
    val radius = query["radius"]?.toDouble() ?: Double.MAX_VALUE
    val text = query["q"]?.lowercase()
    val zones = list("zones").map { zone ->
      zone.deepCopy().apply {
        if (lat != null && lng != null) {
          val location = zone["location"].asJsonObject
          addProperty("distance", metres(lat, lng, location["lat"].asDouble, location["lng"].asDouble))
        }
      }
    }.filter { zone ->
      (text == null || listOf("name", "number").any { zone[it].asString.lowercase().contains(text) }) &&
        (zone["distance"]?.asDouble ?: 0.0) <= radius
    }.sortedBy { it["distance"]?.asDouble ?: 0.0 }
    return JsonArray().apply { zones.forEach(::add) }
  }

  private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
    val rad = Math.PI / 180
    val a = sin((lat2 - lat1) * rad / 2).pow(2) +
      cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
    return (2 * 6_371_000 * asin(sqrt(a))).toFloat()
  }

  /** The zone details with their POIs as GeoJSON text, as the app's map takes them. */
  private fun zoneDetails() = state["zoneDetails"].asJsonObject.deepCopy().apply {
    addProperty("poiGeoJson", get("poiGeoJson").toString())
  }

  private fun storedSession(id: String) = find("sessions", "id", id)

  /** A stored session as the app reads it, its zone in it. */
  private fun session(id: String) = storedSession(id).let { output(it) }

  private fun output(session: JsonObject) = session.deepCopy().apply {
    add("zone", zone(get("zoneId").asString))
  }

  private fun now() = OffsetDateTime.now(ZoneOffset.UTC).withNano(0)

  private fun startSession(body: JsonObject): JsonObject {
    val zone = zone(body["zoneId"].asString)
    if (!zone["settings"].asJsonObject["parkingEnabled"].asBoolean) throw HttpError(409, "Parking is not enabled in this zone")
    val start = now()
    val session = JsonObject().apply {
      addProperty("id", nextId++)
      add("zoneId", zone["id"])
      addProperty("entryexittype", "quickpark")
      addProperty("startTime", start.toString())
      addProperty("initialPurchasedEndTime", start.plusMinutes(body["minutes"].asLong).toString())
      body["vehicleId"]?.let { add("vehicle", find("vehicles", "id", it.asString)) }
    }
    state["sessions"].asJsonArray.add(session)
    return output(session)
  }

  private fun stopSession(id: String): JsonObject {
    val session = storedSession(id)
    if (session.has("endTime")) throw HttpError(409, "Session $id has already ended")
    session.addProperty("endTime", now().toString())
    return JsonObject().apply { add("session", output(session)) }
  }

  private fun receipt(id: String) = JsonObject().apply {
    add("sessionId", storedSession(id)["id"])
    add("email", state["user"].asJsonObject["email"])
  }

  /** A validation code adds its minutes to the time the session paid for. */
  private fun validate(id: String, code: String): JsonObject {
    val session = storedSession(id)
    if (session.has("endTime")) throw HttpError(409, "Session $id has already ended")
    val minutes = state["validationCodes"].asJsonObject[code]?.asLong
      ?: throw HttpError(404, "Unknown validation code $code")
    val paidUntil = (session["initialPurchasedEndTime"] ?: session["startTime"]).asString
    session.addProperty("initialPurchasedEndTime", OffsetDateTime.parse(paidUntil).plusMinutes(minutes).toString())
    return output(session)
  }

  /** The zone's rate per minute times the minutes; null where the zone takes no session. */
  private fun quote(body: JsonObject): JsonElement {
    val zone = zone(body["zoneId"].asString)
    if (!zone["settings"].asJsonObject["parkingEnabled"].asBoolean) return JsonNull.INSTANCE
    val minutes = body["minutes"].asLong
    return JsonObject().apply {
      addProperty("id", nextId++)
      add("zoneId", zone["id"])
      addProperty("minutes", minutes)
      addProperty("total", Math.round(zone["rate"].asDouble * minutes * 100) / 100.0)
      add("currency", zone["currency"])
      add("paymentTypes", zone["paymentTypes"])
    }
  }

  private fun updateUser(body: JsonObject): JsonObject {
    val email = body["email"]?.asString
    if (email != null) {
      if (!email.contains("@")) throw HttpError(400, "Invalid e-mail address $email")
      state["user"].asJsonObject.addProperty("email", email)
    }
    return body
  }

  /** The user's gated token; the first request issues one. */
  private fun gatedToken(): JsonElement {
    val user = state["user"].asJsonObject
    if (!user.has("gatedToken")) {
      user.add("gatedToken", JsonObject().apply { addProperty("userToken", "GT-${nextId++}") })
    }
    return user["gatedToken"]
  }

  private fun updateWallet(wallet: JsonObject, body: JsonObject): JsonObject {
    val payment = body["payment"].asJsonObject
    val card = payment["cardId"]?.let { find("cards", "id", it.asString) }
    wallet.add("paymentType", payment["paymentType"])
    wallet.remove("card")
    card?.let { wallet.add("card", it) }
    body["rechargeAmount"]?.let { wallet.add("rechargeAmount", it) }
    return wallet
  }

  companion object {
    /** Starts the backend on the loopback [port], a free one for 0. */
    fun start(port: Int = 0): ParkingBackend {
      val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
      return ParkingBackend(server).also { backend ->
        server.createContext("/") { backend.handle(it) }
        server.start()
      }
    }

    @JvmStatic
    fun main(args: Array<String>) {
      println(start(args.firstOrNull()?.toInt() ?: 0).port)
    }
  }
}
