/*
 * A singleton X509TrustManager that passes every client check, server check and accepted-issuer
 * query to the platform's default X509 trust manager. Its behaviour therefore follows the system
 * trust store rather than any certificate list of its own.
 */
package com.taldalio.nsdtool

import android.annotation.SuppressLint

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

@SuppressLint("CustomX509TrustManager")
object CustomX509TrustManager : X509TrustManager {
    /**
     * Built on first use. Passing a null KeyStore makes the factory load the system default store,
     * and first() throws NoSuchElementException if the factory yields no X509TrustManager.
     */
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    @SuppressLint("TrustAllX509TrustManager")
    override fun checkClientTrusted(
        x509Certificates: Array<out X509Certificate>,
        authType: String
    ) {
        // validate clients against the platform trust store
        defaultTrustManager.checkClientTrusted(x509Certificates, authType)
    }

    @SuppressLint("TrustAllX509TrustManager")
    override fun checkServerTrusted(
        x509Certificates: Array<out X509Certificate>,
        authType: String
    ) {
        // validate servers against the platform trust store
        defaultTrustManager.checkServerTrusted(x509Certificates, authType)
    }

    /**
     * The issuers are copied into an array with nullable elements to match the declared return
     * type.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate?> =
        arrayOf<X509Certificate?>(*defaultTrustManager.acceptedIssuers)
}
