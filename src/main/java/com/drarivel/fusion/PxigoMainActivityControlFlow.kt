/*
 * Writes a control-flow-start line, including the activity's string form, under the Activity tag.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import com.taldalio.common.d

private suspend fun PxigoMainActivity.logControlFlowStart() {
    d(Tags.Activity, "control flow start, $this")
}
