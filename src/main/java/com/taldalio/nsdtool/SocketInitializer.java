/*
 * Binds a socket using a Context and may throw IOException; being Parcelable, an implementation
 * can be put in a Bundle or Intent and passed between components.
 */
package com.taldalio.nsdtool;

import android.content.Context;
import android.os.Parcelable;

import java.io.IOException;
import java.net.Socket;

public interface SocketInitializer extends Parcelable {

    boolean bindSocket(Context context, Socket socket) throws IOException;
}
