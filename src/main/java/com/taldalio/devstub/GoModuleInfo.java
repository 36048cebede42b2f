/*
 * A Parcelable module-info type; its extra key string is declared both on the interface and on its
 * Companion, with identical values.
 */
package com.taldalio.devstub;

import android.os.Parcelable;

public interface GoModuleInfo extends Parcelable {

  final class Companion {

    public static final String EXTRA_MODULE_INFO = "com.taldalio.pxigo.extra.module_info";

    static final Companion INSTANCE = new Companion();

    private Companion() {}
  }

  String EXTRA_MODULE_INFO = "com.taldalio.pxigo.extra.module_info";

  Companion COMPANION = Companion.INSTANCE;
}
