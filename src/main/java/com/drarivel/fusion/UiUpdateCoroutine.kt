/*
 * Logs an info line with the activity's current static uiKey.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import com.taldalio.common.i

// 记录界面更新时的 uiKey
internal fun logUiUpdate() {
    i(Tags.Activity, "UI update ${PxigoMainActivity.uiKey}")
}
