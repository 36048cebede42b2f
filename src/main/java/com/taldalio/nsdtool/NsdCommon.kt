/*
 * Builds TLS contexts and sockets for this tool's connections. authenticatedContext supplies the
 * SSLContext for buildServerSocket's TLSv1.2 server socket. buildSocket makes a client SSLSocket
 * from a "TLS" context after checking that a default trust manager exists. The object holds no
 * mutable state; the server path throws on failure, while the client path logs and returns null.
 */
package com.taldalio.nsdtool

import android.app.Application
import timber.log.Timber
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.UnrecoverableKeyException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal object NsdCommon {
    private const val TAG = "NCommon"

    @Suppress("KotlinLoggerDebugLevel")
    private fun sysDefaultTrustManager(): X509TrustManager? = try {
        val trustMgrFactory: TrustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustMgrFactory.init(null as KeyStore?)
        val trustManagers = trustMgrFactory.trustManagers
        trustManagers[0] as X509TrustManager
    } catch (ex: GeneralSecurityException) {
        Timber.tag(TAG)
        Timber.d(ex, "x509")
        null
    }

    private val KEYSTORE_PASS = "KEYSTORE_PASSWORD".toCharArray()

    @Throws(
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class
    )
    /**
     * One PKCS12 keyStore instance feeds both factories, so the local identity and the trusted
     * peers come from the same store, opened with KEYSTORE_PASS. The protocol string, such as
     * "TLSv1.2", selects the context algorithm.
     */
    fun authenticatedContext(application: Application,protocol:String): SSLContext {
        val sslContext = SSLContext.getInstance(protocol)
        val keyStore = KeyStore.getInstance("PKCS12")
        val trustMgrFactory: TrustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustMgrFactory.init(keyStore)

        val kmf = javax.net.ssl.KeyManagerFactory
            .getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, KEYSTORE_PASS)


        sslContext.init(kmf.keyManagers, trustMgrFactory.trustManagers,
            SecureRandom()
        )
        return  sslContext
    }

    @Throws(
        IOException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class
    )
    fun buildServerSocket(application: Application): SSLServerSocket {
        val sslContext = authenticatedContext(application,"TLSv1.2")
        // The no-argument factory call returns an unbound server socket, so the caller must bind
        // it to a port before accepting connections.
        val socket =  sslContext.serverSocketFactory.createServerSocket()
        return socket as SSLServerSocket
    }

    @Suppress("SpellCheckingInspection")
    fun buildSocket(): SSLSocket? {
        try {
            // This is only a presence check: the default trust manager is not used below, but
            // without it no socket is built.
            sysDefaultTrustManager() ?: run {
                Timber.tag(TAG)
                Timber.w("No trust manager.")
                return null
            }
            val sslContext: SSLContext? = SSLContext.getInstance("TLS")
            sslContext?.apply {
                // With no key managers, this client presents no certificate, and peers are judged
                // only by CustomX509TrustManager.
                init(null, arrayOf(CustomX509TrustManager),
                    SecureRandom()
                )
                return socketFactory.createSocket() as SSLSocket
            }
        } catch (ex: NoSuchAlgorithmException) {
            Timber.tag(TAG)
            Timber.d(ex, "build socket")
        } catch (ex: IOException) {
            Timber.tag(TAG)
            Timber.d(ex, "build socket")
        } catch (ex: KeyManagementException) {
            Timber.tag(TAG)
            Timber.d(ex, "build socket")
        }
        // This is reached after any of the three caught exceptions, so callers get null rather
        // than an exception.
        return null
    }
}
