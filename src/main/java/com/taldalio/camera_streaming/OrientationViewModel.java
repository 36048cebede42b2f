/*
 * View model holding a UI orientation int that starts at 0. setUiOrientation posts through
 * _uiOrientation, and getUiOrientation returns that same object as its H_2 supertype, so readers
 * observe every posted value.
 */
package com.taldalio.camera_streaming;

import androidx.lifecycle.H_2;
import androidx.lifecycle.J_2;
import androidx.lifecycle.k0_2;

public final class OrientationViewModel extends k0_2 {
    public static final int $stable = 8;

    private final J_2 _uiOrientation;

    private final H_2 uiOrientation;

    public OrientationViewModel() {
        J_2 mutableLiveData = new J_2(0);
        this._uiOrientation = mutableLiveData;
        this.uiOrientation = mutableLiveData;
    }

    public final H_2 getUiOrientation() {
        return this.uiOrientation;
    }

    public final void setUiOrientation(int i) {
        this._uiOrientation.postValue(i);
    }
}
