/*
 * Shared fixtures for the app.sentry tests: a local HTTPS MockWebServer that HttpsURLConnection
 * accepts, an EventSource built from a map by a dynamic proxy, and a reader turning the next
 * recorded request body into JSON. httpsServer changes process-wide HttpsURLConnection defaults,
 * so every later connection in the JVM trusts this server's certificate and host until the next
 * call replaces them.
 */
package app.sentry

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

/** A local HTTPS server that HttpsURLConnection trusts, in place of the report server. */
fun httpsServer(): MockWebServer {
    val localhost = InetAddress.getByName("localhost")
    // The certificate names localhost's canonical host name, the same name the verifier below
    // accepts, so handshake and host check agree.
    val certificate = HeldCertificate.Builder().addSubjectAlternativeName(localhost.canonicalHostName).build()
    val trusted = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
    // A process-wide default, so it reaches every HttpsURLConnection opened afterwards, including
    // those made inside NetworkClient.
    HttpsURLConnection.setDefaultSSLSocketFactory(trusted.sslSocketFactory())
    // Only that exact host name passes; any other host fails verification.
    HttpsURLConnection.setDefaultHostnameVerifier { host, _ -> host == localhost.canonicalHostName }
    val server = MockWebServer()
    // Answers 200 once the enqueued responses are used up, so no request waits for an answer.
    (server.dispatcher as QueueDispatcher).setFailFast(MockResponse())
    // The second argument turns proxy tunnelling off.
    server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
    // Port 0 lets the system pick a free port; server.url reports it.
    server.start(localhost, 0)
    return server
}

/** An EventSource answering the named getters from the map, and 0 or null for the rest. */
fun eventSource(values: Map<String, Any?> = emptyMap()): EventSource =
    Proxy.newProxyInstance(EventSource::class.java.classLoader, arrayOf(EventSource::class.java)) { _, method, _ ->
        values[method.name] ?: if (method.returnType == Int::class.javaPrimitiveType) 0 else null
    } as EventSource

/** The next event the server receives, or null when none arrives within the seconds given. */
fun MockWebServer.nextEvent(seconds: Long = 10): JSONObject? =
    takeRequest(seconds, TimeUnit.SECONDS)?.let { JSONObject(it.body.readUtf8()) }
