/*
 * Sends a blocking JSON POST to the translation server and parses the reply with one Gson instance
 * shared by all calls.
 */
package com.cylerex.translate.network

import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object TranslateClient {
    private val gson = Gson()

    /**
     * POSTs {from, to, texts} as JSON to url and parses the reply. Blocks, so it runs off the main
     * thread; a failed request or an empty reply throws.
     */
    fun translate(url: String, from: String, to: String, texts: List<String>): TransResponse {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // mapOf keeps insertion order, so the body reads, for example,
            // {"from":"en","to":"fr","texts":["Hello"]}.
            val body = gson.toJson(mapOf("from" to from, "to" to to, "texts" to texts))
            // toByteArray encodes as UTF-8 by default, which matches the charset declared in the
            // header.
            connection.outputStream.use { it.write(body.toByteArray()) }
            // Only 200 counts as success. Any other code, including other 2xx codes, throws before
            // the body is read.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("translation server answered ${connection.responseCode}")
            }
            // Gson returns null for an empty body, and the elvis turns that into an IOException.
            return connection.inputStream.reader().use { gson.fromJson(it, TransResponse::class.java) }
                ?: throw IOException("empty reply")
        } finally {
            // This runs on success and on every throw, so the connection is released either way.
            connection.disconnect()
        }
    }
}
