package com.taldalio.devstub

/**
 * How an address was found reachable; code() gives its one-letter form.
 */
enum class ProbeMethodType {
    TCP, UDP, Unknown
}
