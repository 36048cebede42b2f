/*
 * Suspending step that ignores its reading and returns at once.
 */
package com.taldalio.tasks

import x6.l_2

internal suspend fun emptyControlLoopStep(reading: l_2) {}
