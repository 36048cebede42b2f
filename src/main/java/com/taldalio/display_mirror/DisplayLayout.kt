/*
 * Lists four screen layouts, each tied to a Surface rotation constant. They travel across parcels
 * by constant name, and CREATOR reads them back with valueOf.
 */
package com.taldalio.display_mirror

import android.os.Parcel
import android.os.Parcelable
import android.view.Surface

enum class DisplayLayout(
  val rotation: Int
): Parcelable {
  Portrait(Surface.ROTATION_0),
  LandscapeRight(Surface.ROTATION_270),
  PortraitUpsideDown(Surface.ROTATION_180),
  LandscapeLeft(Surface.ROTATION_90),
  ;

  /**
   * No file descriptors are written, so the flags are 0.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(
    dest: Parcel,
    flags: Int
  ) {
    // Parcelled by name, so renaming a constant stops an existing parcel from decoding.
    dest.writeString(name)
  }

  companion object {
    /**
     * Inverse of the rotation property; for example ROTATION_90 gives LandscapeLeft, and an
     * unknown value falls back to Portrait.
     */
    fun fromDisplayRotation(surfaceRotation: Int): DisplayLayout {
      return when (surfaceRotation) {
        Surface.ROTATION_0 -> Portrait
        Surface.ROTATION_90 -> LandscapeLeft
        Surface.ROTATION_180 -> PortraitUpsideDown
        Surface.ROTATION_270 -> LandscapeRight
        else -> Portrait
      }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplayLayout> = object : Parcelable.Creator<DisplayLayout> {
      override fun createFromParcel(
        parcel: Parcel
      ): DisplayLayout {
        // A null string fails the non-null assertion, and an unknown name makes valueOf throw
        // IllegalArgumentException.
        return valueOf(parcel.readString()!!)
      }

      override fun newArray(size: Int): Array<DisplayLayout?> {
        return arrayOfNulls(size)
      }
    }
  }
}
