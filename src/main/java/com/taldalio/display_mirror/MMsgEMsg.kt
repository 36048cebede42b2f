/*
 * Wraps one EMsg value so it can travel as an MMsg.
 */
package com.taldalio.display_mirror

internal data class MMsgEMsg(val eMsg: EMsg) : MMsg
