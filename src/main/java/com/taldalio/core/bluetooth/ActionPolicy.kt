/*
 * Handler result: Wait keeps the action running, and Complete finishes it.
 */
package com.taldalio.core.bluetooth

enum class ActionPolicy{
    Wait,
    Complete
}
