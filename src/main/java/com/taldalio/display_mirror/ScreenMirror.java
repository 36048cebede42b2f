/*
 * Builds a MediaFormat from a mime type, size, bit rate, frame rate and dimension features.
 */
package com.taldalio.display_mirror;

import android.media.MediaFormat;

public interface ScreenMirror {

  MediaFormat loadMediaFormat(
      String mimeType, int bitWidth, int bitHeight, int bitRate, int frameRate, DimensionFeature feature);
}
