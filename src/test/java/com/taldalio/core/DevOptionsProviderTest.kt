package com.taldalio.core

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The dev provider as declared in the manifest, reached through a ContentResolver. */
@RunWith(RobolectricTestRunner::class)
class DevOptionsProviderTest {
    @Test
    fun declaredProviderAnswersThroughContentResolver() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        resolver.query(Uri.parse("content://com.taldalio.devoptions.provider/Example"), null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("value1", it.getString(it.getColumnIndexOrThrow("c1")))
        }
        assertNull(resolver.query(Uri.parse("content://com.taldalio.devoptions.provider/Test"), null, null, null, null))
    }
}
