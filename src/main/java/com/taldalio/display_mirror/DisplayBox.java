/*
 * A display that can be resized, rotated, recreated with a new size and density, attached to or
 * detached from a Surface, dumped and released.
 */
package com.taldalio.display_mirror;

import android.view.Surface;

public interface DisplayBox {

  void dump();

  int rotation();

  DisplayBox recreate(int width, int height, int density);

  void release();

  void resize(int width, int height, int density);

  void rotate(int rotation);

  void setSurface(Surface surface);

  Surface teardownSurface();
}
