/*
 * Decides whether an action completes right after launch or awaits responses under an alarm.
 */
package com.taldalio.core.bluetooth

enum class ActionMode{
    ActionWithResponse,
    ActionWithoutResponse
}
