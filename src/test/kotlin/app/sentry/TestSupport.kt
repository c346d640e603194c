package app.sentry

import okhttp3.mockwebserver.MockWebServer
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
    val certificate = HeldCertificate.Builder().addSubjectAlternativeName(localhost.canonicalHostName).build()
    val trusted = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
    HttpsURLConnection.setDefaultSSLSocketFactory(trusted.sslSocketFactory())
    HttpsURLConnection.setDefaultHostnameVerifier { host, _ -> host == localhost.canonicalHostName }
    val server = MockWebServer()
    server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
    server.start(localhost, 0)
    return server
}

/** An EventSource answering the named getters from the map, and 0 or null for the rest. */
fun eventSource(values: Map<String, Any?> = emptyMap()): EventSource =
    Proxy.newProxyInstance(EventSource::class.java.classLoader, arrayOf(EventSource::class.java)) { _, method, _ ->
        values[method.name] ?: if (method.returnType == Int::class.javaPrimitiveType) 0 else null
    } as EventSource

/** The next event the server received, or null within a second. */
fun MockWebServer.nextEvent(): JSONObject? =
    takeRequest(1, TimeUnit.SECONDS)?.let { JSONObject(it.body.readUtf8()) }
