/*
 * Builds the byte message that carries an access token. The token is first packed into a payload
 * through p. The payload is then prefixed with a connection header, the check-token command bytes
 * and its own length.
 */
package com.taldalio.network;

import X3.Q7;

import com.taldalio.commanddef.BleCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class NetServiceKt {
    static final byte[] createTokenMessage(final String token) {
        K7.a_2 p = K7.h_2.a();
        byte[] tokenPayload;
        try {
            p.q(1);
            p.A(token);
            tokenPayload = p.B();
        } catch (Throwable th) {
            // On failure, Q7.a still runs with p and the error before the error propagates. On
            // success, it runs once with null, after the try.
            try {
                throw th;
            } finally {
                Q7.a(p, th);
            }
        }
        Q7.a(p, null);
        // Header fields followed by the packed token
        final byte[] messages = new byte[tokenPayload.length + 12];

        // Byte order affects only multi-byte primitive puts, and every put below copies a byte
        // array as given. The length therefore has to be little-endian already, from
        // getLittleEndian.
        final ByteBuffer buffer = ByteBuffer.wrap(messages)
                .order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(BleCommand.INSTANCE.getCOMMAND_TCP_CONNECTION_HEADER())
                .put(BleCommand.INSTANCE.getCOMMAND_CHECK_CLIENT_ACCESS_TOKEN())
                .put(NetworkModeKt.getLittleEndian(tokenPayload.length))
                .put(tokenPayload);

        return messages;
    }
}
