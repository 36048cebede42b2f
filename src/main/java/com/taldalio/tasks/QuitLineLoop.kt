package com.taldalio.tasks

import u6.l_2

/**
 * A command that carries only its deferred value.
 */
data class QuitLineLoop(val deferred: l_2) : LinedCommand
