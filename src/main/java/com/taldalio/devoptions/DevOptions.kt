/*
 * Maps the integer codes a UriMatcher returns to named options, falling back to NoMatch.
 */
package com.taldalio.devoptions

enum class DevOptions(val code: Int) {
    NoMatch(-1),
    All(1),
    Test(2),
    Example(3);

    companion object {
        fun parse(c: Int?): DevOptions = values().firstOrNull { it.code == c } ?: DevOptions.NoMatch

    }
}
