/*
 * A Parcelable mirror status event; its bundle key is declared both on the interface and on its
 * Companion, with equal values.
 */
package com.taldalio.display_mirror;

import android.os.Parcelable;

public interface MirrorEvent extends Parcelable {

  final class Companion {

    public static final String BUNDLE_KEY_MIRROR_EVENT = "BUNDLE_KEY_MIRROR_EVENT";

    static final Companion INSTANCE = new Companion();

    private Companion() {}
  }

  String BUNDLE_KEY_MIRROR_EVENT = "BUNDLE_KEY_MIRROR_EVENT";

  Companion COMPANION = Companion.INSTANCE;
}
