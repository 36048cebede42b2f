/*
 * Maps each connectivity scenario to a one-letter MessageTag string, for example PhoneNetworkLost
 * to "L".
 */
package com.taldalio.devstub

fun CheckConnectivityScenario.code(): MessageTag {
    return when (this) {
        CheckConnectivityScenario.ServerIpChange -> "S"
        CheckConnectivityScenario.PhoneNetworkChange -> "P"
        CheckConnectivityScenario.PhoneNetworkLost -> "L"
        CheckConnectivityScenario.Manual -> "M"
    }
}
