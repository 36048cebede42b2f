/*
 * Answers a PC request for AI Assistant state. It builds a JSON object from the app version name,
 * the default locale language and the Android release, then passes it to responseAiAssistantState.
 */
package com.drarivel.core

import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale
import org.json.JSONObject
import timber.log.Timber

/**
 * Called when PC requests AI Assistant state.
 */
suspend fun CentralHost.invokeAiAssistantRequestState() {
    Timber.d("onReceiveAiAssistantRequestState")

    // Falls back to "Unknown" both when versionName is null and when the package lookup throws
    // NameNotFoundException.
    val versionName = try {
        applicationContext.packageManager
            .getPackageInfo(applicationContext.packageName, 0).versionName ?: "Unknown"
    } catch (e: PackageManager.NameNotFoundException) {
        "Unknown"
    }

    val json = JSONObject()
        .put("2", versionName)
        .put("18", Locale.getDefault().language)
        .put("55", Build.VERSION.RELEASE)

    Timber.d("json =$json")
    responseAiAssistantState(json)
}
