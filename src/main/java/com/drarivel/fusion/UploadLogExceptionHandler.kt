/*
 * Passes every exception given to handleException, with its context, to DataClassHelper.w under
 * Tags.Activity with a "[Caught] " prefix.
 */
package com.drarivel.fusion

import W5.a_2
import W5.h_2
import com.taldalio.common.Tags
import u6.s_2
import u6.t_2
import util.DataClassHelper

class UploadLogExceptionHandler(key: s_2) : a_2(key), t_2 {

    override fun handleException(context: h_2, exception: Throwable) {

        DataClassHelper.w("[Caught] ", context, Tags.Activity, exception)
    }
}
