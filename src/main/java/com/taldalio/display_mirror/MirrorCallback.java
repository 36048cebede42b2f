/*
 * Callback for bind state and for mirror events tied to a ConnectKey.
 */
package com.taldalio.display_mirror;

import com.taldalio.common.ConnectKey;

public interface MirrorCallback {

  void onBindState(boolean alreadyBound);

  void onMirrorStatus(ConnectKey connectKey, MirrorEvent state);
}
