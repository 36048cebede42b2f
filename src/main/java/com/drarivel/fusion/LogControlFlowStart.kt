/*
 * Passes d the Activity tag with text naming this activity instance.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import com.taldalio.common.d

internal fun PxigoMainActivity.logControlFlowStart() {
    d(Tags.Activity, "control flow start, $this")
}
