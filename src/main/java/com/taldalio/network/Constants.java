/*
 * Holds two int port numbers, SERVER_PORT and SERVICE_PORT, and a single shared instance.
 */
package com.taldalio.network;

public final class Constants {

    public static final int SERVER_PORT = 22000;

    public static final int SERVICE_PORT = 9999;

    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }
}
