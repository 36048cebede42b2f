/*
 * Tracks activities through Android lifecycle callbacks: it keeps the last created activity,
 * counts started ones, and reacts when the count leaves zero (foreground) or returns to zero
 * (background). init registers one shared instance; later calls return it unregistered again.
 */
package com.taldalio.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import timber.log.Timber

class ActivityLifeCycleHelper : Application.ActivityLifecycleCallbacks {
    var topActivity: Activity? = null
        private set
    /**
     * Started minus stopped activities; e.g. start A, start B, stop A leaves 1, and 0 means none
     * is started.
     */
    private var numStarted = 0
    private var onEnterForegroundListener: OnEnterForegroundListener? = null

    fun setOnEnterForegroundListener(onEnterForegroundListener: OnEnterForegroundListener?) {
        this.onEnterForegroundListener = onEnterForegroundListener
    }

    companion object {
        var onEnterBackground = false
        var instance: ActivityLifeCycleHelper? = null
            private set
        fun init(application: Application): ActivityLifeCycleHelper {
            if (instance == null) {
                instance = ActivityLifeCycleHelper()
                application.registerActivityLifecycleCallbacks(instance)
            }
            return instance!!
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.tag("ActivityLifeCycleHelper")
        Timber.d("onActivityCreated activity = $activity")
        topActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        // Checked before the increment, so the listener fires only on the step from 0 to 1, not
        // when one activity hands over to another.
        if (numStarted == 0 && onEnterForegroundListener != null) {
            onEnterForegroundListener!!.onEnterForeground()
        }
        numStarted++
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        numStarted--
        if (numStarted == 0) {
            Timber.d("onEnterBackground")
            onEnterBackground = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        Timber.tag("ActivityLifeCycleHelper")
        Timber.d("onActivityDestroyed activity = $activity")
        topActivity = null
    }
}
