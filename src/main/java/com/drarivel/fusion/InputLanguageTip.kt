/*
 * Wraps the input language tip string in a SpannableStringBuilder and shrinks all of its text to
 * 0.8 of normal size.
 */
package com.drarivel.fusion

import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan

fun PxigoMainActivity.showInputLanguageTip() {
    val str = getString(R.string.android_input_language_tip)
    val spanned = SpannableStringBuilder(str)
    val sizeSpan = RelativeSizeSpan(0.8f)
    spanned.setSpan(sizeSpan, 0, spanned.length, 0)
}
