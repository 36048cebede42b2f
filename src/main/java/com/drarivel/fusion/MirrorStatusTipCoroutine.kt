/*
 * Builds the input-language tip from a string resource, with all of its text scaled to 80% of
 * normal size.
 */
package com.drarivel.fusion

import android.text.style.RelativeSizeSpan

// 构建输入法提示文本（缩小字号）
internal fun showMirrorInputLanguageTip(activity: PxigoMainActivity){
    val inputLanguageSpanned = android.text.SpannableStringBuilder(activity.getString(R.string.android_input_language_tip))
    inputLanguageSpanned.setSpan(RelativeSizeSpan(0.8f), 0, inputLanguageSpanned.length, 0)
}
