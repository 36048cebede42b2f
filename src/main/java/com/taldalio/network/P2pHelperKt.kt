/*
 * Moves status to a new state and appends the old-to-new transition to the log.
 */
package com.taldalio.network

fun setState(status: WiFiDirectStatus, state: WiFiDirectState, s: StringBuilder) {
    s.append("status: [" + status.state + "] -> [" + state + "]")
    s.append('\n')
    status.state = state
}
