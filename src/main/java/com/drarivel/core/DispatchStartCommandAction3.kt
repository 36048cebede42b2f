/*
 * Handles the test message by logging it and doing nothing else.
 */
package com.drarivel.core

import registry.Registry

fun CentralHost.dispatchStartCommandAction3() {
    Registry.emptyToken.d("MSG_TEST")
}
