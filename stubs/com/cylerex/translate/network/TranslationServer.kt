// Stand-in for the translation server, on this machine only: it takes {from, to, texts} and
// answers {result: {texts}}, each text marked with the target code as "[to] text".
package com.cylerex.translate.network

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL

class TranslationServer(url: String) : AutoCloseable {
    private val server: HttpServer

    init {
        val address = URL(url)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", address.port), 0)
        server.createContext(address.path) { exchange ->
            val request = exchange.requestBody.reader().use { JsonParser.parseReader(it).asJsonObject }
            val to = request["to"].asString
            val texts = request["texts"].asJsonArray.map { "[$to] ${it.asString}" }
            val body = Gson().toJson(mapOf("result" to mapOf("texts" to texts))).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
