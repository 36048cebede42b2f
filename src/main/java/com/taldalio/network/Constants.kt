/*
 * Holds two fixed port numbers, one for the service and one for the server.
 */
package com.taldalio.network

object Constants {
    const val SERVICE_PORT = 9999
    const val SERVER_PORT = 22000
}
