/*
 * Registers DevOptionsContentProvider under its authority and reaches it through the app's
 * ContentResolver: a known path yields a cursor with its value and a MIME type built from the
 * path, and an unknown path yields no cursor.
 */
package com.taldalio.devoptions

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DevOptionsContentProviderTest {
    @Test
    fun resolverReachesTheOptionsByPath() {
        // Without this registration the resolver has no provider for the authority.
        Robolectric.setupContentProvider(DevOptionsContentProvider::class.java, DevOptionsContentProvider.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val base = "content://${DevOptionsContentProvider.AUTHORITY}"
        resolver.query(Uri.parse("$base/Example"), null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("value1", it.getString(it.getColumnIndexOrThrow("c1")))
        }
        // The item type ends with the path segment, so the path Example gives a type ending in
        // Example.
        assertEquals("vnd.android.cursor.item/vnd.devoptions.Example", resolver.getType(Uri.parse("$base/Example")))
        assertNull(resolver.query(Uri.parse("$base/Unknown"), null, null, null, null))
    }
}
