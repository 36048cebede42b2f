/*
 * Logs an info line under Tags.Activity carrying PxigoMainActivity.uiKey.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import com.taldalio.common.i

suspend fun logUiUpdate() {
    i(Tags.Activity, "UI update ${PxigoMainActivity.uiKey}")
}
