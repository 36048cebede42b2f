package com.taldalio.support

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.ComponentActivity
import java.io.Serializable

/* Deprecated call is used on API levels below 33. */
@Suppress("DEPRECATION")
/**
 * Extracts [Parcelable] extra of specified [clazz].
 * */
fun <T: Parcelable> Intent.extractParcelableArrayListExtra(name: String, clazz: Class<T>): ArrayList<T>? {
    // From API 33 the typed overload checks items against clazz; below that the list is returned
    // without a type check.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) this.getParcelableArrayListExtra(name, clazz)
    else this.getParcelableArrayListExtra(name)
}

/* Deprecated call is used on API levels below 33. */
@Suppress("DEPRECATION")
/**
 * Extracts [Parcelable] extra of specified [clazz].
 * */
fun <T> Bundle.extractParcelableExtra(name: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) this.getParcelable(name, clazz)
    else this.getParcelable(name)
}

/* Deprecated call is used on API levels below 33. */
@Suppress("DEPRECATION")
/**
 * Extracts [Serializable] extra of specified [clazz].
 * */
fun <T: Serializable> Bundle.extractSerializableExtra(name: String, clazz: Class<T>): T? {
    // Below 33 the clazz is not checked: the cast is unchecked, so a value of another Serializable
    // type is only caught where the caller uses it.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) this.getSerializable(name, clazz)
    else this.getSerializable(name) as? T
}

/* Deprecated call is used on API levels below 33. */
@Suppress("DEPRECATION")
/**
 * Extracts [Parcelable] extra of specified [clazz].
 * */
fun <T: Parcelable> Bundle.extractParcelableArrayListExtra(name: String, clazz: Class<T>): ArrayList<T>? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) this.getParcelableArrayList(name, clazz)
    else this.getParcelableArrayList(name)
}

/* Deprecated call is used on API levels below 33. */
@Suppress("DEPRECATION")
/**
 * Extracts [Parcelable] extra of specified [clazz].
 * */
fun <T> Intent.extractParcelableExtra(name: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) this.getParcelableExtra(name, clazz)
    else this.getParcelableExtra(name)
}

/* Deprecated call is used on API levels below 33. */
@Suppress("DEPRECATION")
/**
 * Extracts [Serializable] extra of specified [clazz].
 * */
fun <T: Serializable> Intent.extractSerializableExtra(name: String, clazz: Class<T>): T? {
    // Below 33 the clazz is not checked: the cast is unchecked, so a value of another Serializable
    // type is only caught where the caller uses it.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) this.getSerializableExtra(name, clazz)
    else this.getSerializableExtra(name) as? T
}

/**
 * Finds the key of the first [Bundle] value in intent's extras.
 * */
fun Intent.findBundleKey(): String? {
    val bundle = extras ?: return null
    // keySet order is not insertion order, so with several Bundle values the key returned is not
    // fixed.
    for (key in bundle.keySet()) {
        val data = bundle.get(key)
        if (data is Bundle) {
            return key
        }
    }
    return null
}

/**
 * Finds [PendingIntent] key from bundle.
 * */
fun Bundle.findReturnPendingIntentKey(): String? {
    // keySet order is not insertion order, so with several PendingIntent values the key returned
    // is not fixed.
    for (key in this.keySet()) {
        val data = this.get(key)
        if (data is PendingIntent) {
            return key
        }
    }
    return null
}

/**
 * Starts a foreground service using [serviceIntent].
 * */
fun Context.startServiceIntent(serviceIntent: Intent) {
    // The started service must call startForeground soon after starting, or the system stops it.
    startForegroundService(serviceIntent)
}

/**
 * Requests for system service of specified [clazz].
 * */
fun <T> Context.systemService(name: String, clazz: Class<T>): T? {
    return getSystemService(clazz)
}

/**
 * Verifies for specified [permission].
 * */
fun ComponentActivity.verifyPermission(permission: String): Boolean {
    return this.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
