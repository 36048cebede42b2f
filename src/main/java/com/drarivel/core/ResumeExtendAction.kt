/*
 * Calls the host's askResumePcExtend, suspending until it returns.
 */
package com.drarivel.core

internal suspend fun resumeExtendAction(host: CentralHost) {
    O7.e_2.a.d("ACTION_RESUME_EXTEND")
    host.askResumePcExtend()
}
