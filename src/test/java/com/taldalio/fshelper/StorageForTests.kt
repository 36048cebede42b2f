/*
 * Replaces the binder service inside the context's StorageManager with a reflective proxy, so that
 * storage queries see one volume and a fixed count of allocatable bytes. Tests call it before code
 * that checks free space, and calling it again swaps in a new amount.
 */
package com.taldalio.fshelper

import android.content.Context
import android.os.storage.StorageManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.reflect.Proxy

/**
 * Robolectric has no storage service behind StorageManager: this one answers with one private
 * volume holding the app's dirs and [free] allocatable bytes (StorageHelper.availableSpace).
 */
internal fun storageWithFreeSpace(context: Context, free: Long) {
    val volumeClass = Class.forName("android.os.storage.VolumeInfo")
    // VolumeInfo is hidden API, so its constructor is called by reflection, with the id "private",
    // a type code, and null for the disk and the last string argument.
    val volume = ReflectionHelpers.callConstructor(
        volumeClass,
        ClassParameter.from(String::class.java, "private"),
        ClassParameter.from(Int::class.javaPrimitiveType, 1),
        ClassParameter.from(Class.forName("android.os.storage.DiskInfo"), null),
        ClassParameter.from(String::class.java, null)
    )
    // Gives the volume a path, which is set through the field.
    ReflectionHelpers.setField(volume, "path", "/")
    val volumes = java.lang.reflect.Array.newInstance(volumeClass, 1).also { java.lang.reflect.Array.set(it, 0, volume) }
    val service = Class.forName("android.os.storage.IStorageManager")
    // Only getVolumes and getAllocatableBytes return data; every other method returns false if it
    // returns a boolean and null otherwise.
    val proxy = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, _ ->
        when (method.name) {
            "getVolumes" -> volumes
            "getAllocatableBytes" -> free
            else -> if (method.returnType == java.lang.Boolean.TYPE) false else null
        }
    }
    // The field is swapped on the instance that this context hands out, so the proxy answers for
    // callers that take StorageManager from this context.
    ReflectionHelpers.setField(context.getSystemService(StorageManager::class.java), "mStorageManager", proxy)
}
