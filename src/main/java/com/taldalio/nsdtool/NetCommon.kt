/*
 * Provides socket teardown helpers and builds TLS sockets. authenticatedContext assembles an
 * SSLContext for the requested protocol from a PKCS12 key store, and buildServerSocket uses it
 * with TLSv1.2 to create a server socket. buildSocket first checks that the platform's default
 * X509 trust manager can be obtained, then builds a TLS client socket whose context trusts through
 * CustomX509TrustManager. The customRelease extensions tear down a channel or socket step by step.
 */
package com.taldalio.nsdtool

import timber.log.Timber
import android.app.Application
import java.io.IOException
import java.net.Socket
import java.nio.channels.SocketChannel
import java.security.GeneralSecurityException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.UnrecoverableKeyException
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Each step runs in its own runCatching, so a failure in one, such as shutting down an already
 * closed channel, does not skip the later steps; close is attempted every time.
 */
fun SocketChannel.customRelease() {
    runCatching { shutdownOutput() }
    runCatching { shutdownInput() }
    runCatching { close() }
}

/**
 * Same order as the SocketChannel version: output, then input, then close, with every failure
 * swallowed.
 */
fun Socket.customRelease() {
    runCatching { shutdownOutput() }
    runCatching { shutdownInput() }
    runCatching { close() }
}

object NetCommon {
    private const val TAG = "NCommon"

    // Keystore pass for server socket authentication.
    private val KEYSTORE_PASS : CharArray = "<keystore-password>".toCharArray()

    /**
     * Get a X509TrustManager default in the system.
     * @return Default X509TrustManager. null if error.
     */
    private fun sysDefaultTrustManager(): X509TrustManager? {
        // Only GeneralSecurityException is turned into a null result; the first trust manager is
        // assumed to be an X509TrustManager.
        val x509Tm: X509TrustManager?
        try {
            // Get default TrustManagerFactory to
            // initialize and get trust manager in it.
            val tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )

            // Using null here initialize TMF with the default trust store.
            tmf.init(null as KeyStore?)

            // Get the default X509 trust manager supporting handshake with
            // peer certificates.
            x509Tm = tmf.trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            // Timber's tag applies only to the next log call, so it is set right before logging.
            val log = Timber.Forest
            log.tag(TAG)
            log.d(e, "x509")
            return null
        }
        return x509Tm
    }

    @Throws(
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class
    )
    /**
     * The protocol string goes to SSLContext.getInstance unchanged. The same PKCS12 key store
     * object feeds both factories, and the key manager factory unlocks it with KEYSTORE_PASS.
     * Errors propagate as the declared exceptions.
     */
    fun authenticatedContext(application: Application, protocol: String?): SSLContext {

        val context = SSLContext.getInstance(protocol)
        val keyStore = KeyStore.getInstance("PKCS12")
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore) }
        val kms = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, KEYSTORE_PASS) }
        context.init(kms.keyManagers, trustManagerFactory.trustManagers, SecureRandom())

        return context
    }

    @Throws(
        IOException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class
    )
    /**
     * The no-argument createServerSocket returns an unbound socket, so the caller must bind it
     * before accepting.
     */
    fun buildServerSocket(application: Application): SSLServerSocket {
        val context = authenticatedContext(application, "TLSv1.2")
        return context.serverSocketFactory.createServerSocket() as SSLServerSocket
    }

    /**
     * Returns null when the default trust manager is missing or on the three caught exceptions.
     * The socket is unconnected, so the caller must connect it.
     */
    fun buildSocket(): SSLSocket? {
        try {
            // This result only gates the build; the context below is initialized with
            // CustomX509TrustManager instead.
            val x509tm = sysDefaultTrustManager()
            if (x509tm == null) {
                val log = Timber.Forest
                log.tag(TAG)
                log.w("No trust manager.")
                return null
            }

            val sslContext = SSLContext.getInstance("TLS")
            // Passing null for key managers lets the installed providers supply the default key
            // managers.
            sslContext?.init(null, arrayOf<TrustManager>(CustomX509TrustManager), SecureRandom())

            return sslContext?.let {
                it.socketFactory.createSocket() as SSLSocket
            }
        } catch (e: NoSuchAlgorithmException) {
            val log = Timber.Forest
            log.tag(TAG)
            log.d(e, "build socket")
        } catch (e: IOException) {
            val log = Timber.Forest
            log.tag(TAG)
            log.d(e, "build socket")
        } catch (e: KeyManagementException) {
            val log = Timber.Forest
            log.tag(TAG)
            log.d(e, "build socket")
        }
        return null
    }

}
