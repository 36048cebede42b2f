/*
 * Lists three named conditions: Default, ChangeResolution and GuardRestart.
 */
package com.taldalio.display_mirror

enum class EosCond {
    Default,
    ChangeResolution,
    GuardRestart
}
