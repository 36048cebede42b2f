package com.taldalio.nsdtool

import O7.e_2
import kotlin.jvm.internal.Ref

internal fun CommonSession.runTask(runnable: Ref.ObjectRef<Runnable>) {
    e_2.a.run {
        c(TAG)
        d("NEED TASK running")
    }
    runnable.element.run()
}
