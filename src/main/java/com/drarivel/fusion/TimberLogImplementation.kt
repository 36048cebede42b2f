/*
 * Adapts PxigoReleaseLog to the TimberLog interface. Filter tags and flush requests go to the
 * single instance this object owns, and construction plants that instance as a Timber tree so that
 * Timber calls reach it.
 */
package com.drarivel.fusion

import android.app.Application
import com.taldalio.common.Tags
import com.taldalio.log_utils.TimberLog
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * TimberLog backed by PxigoReleaseLog; debug builds also plant a tree whose tags carry the line number.
 */
class TimberLogImplementation(
    application: Application
) : TimberLog {

    private val log: PxigoReleaseLog = PxigoReleaseLog(application)

    override fun addFilterTag(vararg tags: Tags) {
        this.log.addFilterTag(*tags)
    }

    override fun flush(callback: suspend CoroutineScope.() -> Unit) {
        this.log.flush(callback)
    }

    /**
     * Property initializers run before init, so log already exists when it is planted. In debug
     * builds the DebugTree is planted ahead of it.
     */
    init {
        if (BuildConfig.DEBUG) {
            Timber.plant(object : Timber.DebugTree() {
                public override fun createStackElementTag(element: StackTraceElement): String {
                    return String
                        .format(
                            "C:%s:%s",
                            super.createStackElementTag(element),
                            element.lineNumber
                        )
                }
            })
        }
        Timber.plant(log)
    }
}
