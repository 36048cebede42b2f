package com.taldalio.scanqr

import android.os.Parcel
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanDataTest {

    @Test
    fun parsesQrTextAndCarriesItThroughAParcel() {
        val info = ScanData.parse("""{"DongleName":"GO-1A2B","PCName":"DESKTOP-7"}""")!!
        assertEquals(ScanData.ScanDataInfo(DongleName = "GO-1A2B", PCName = "DESKTOP-7"), info)

        // the activity hands the info back to its caller as a Parcelable extra
        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(info, ScanData.ScanDataInfo.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun rejectsTextThatIsNotScanData() {
        assertNull(ScanData.parse(null))
        for (text in listOf("https://example.invalid/pair", """{"DongleName":"GO-1A2B"}""")) {
            try {
                ScanData.parse(text)
                throw AssertionError("parsed: $text")
            } catch (expected: JSONException) {
            }
        }
    }
}
