package com.taldalio.nsdtool

//------------------------ SSL/TLS ------------------------
internal fun CommonSession.beginHandshake() {
    // engine has been created now begin the handshake process
    engine.beginHandshake()
}
