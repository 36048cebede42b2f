/*
 * Forwards each new-image callback to MirrorService's static onImageAvailable, passing the reader
 * and service captured at construction together with the reader the callback reports.
 */
package com.taldalio.display_mirror;

import android.media.ImageReader;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

  public ImageAvailableListener(MirrorService service, ImageReader reader) {
    this.reader = reader;
    this.service = service;
  }

  @Override
  public final void onImageAvailable(ImageReader imageReader) {
    MirrorService.onImageAvailable(reader, service, imageReader);
  }

  public final ImageReader reader;
  public final MirrorService service;
}
