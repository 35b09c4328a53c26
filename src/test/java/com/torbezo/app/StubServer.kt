/*
 * The first read of baseUrl spawns the server on port 0 and blocks until it prints its "ready
 * <port>" line. It then builds the /v3 URL, and a shutdown hook kills the process at exit.
 */
package com.torbezo.app

/**
 * Starts stubs/api_server.py once per test JVM and points the app's host setting at it.
 */
object StubServer {
    val baseUrl: String by lazy {
        val process = ProcessBuilder("python3", "stubs/api_server.py", "--port", "0").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val port = process.inputStream.bufferedReader().readLine().removePrefix("ready ").trim()
        "http://127.0.0.1:$port/v3".also { System.setProperty("torbezo.api.hosts", it) }
    }
}
