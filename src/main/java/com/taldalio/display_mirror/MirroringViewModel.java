/*
 * Exposes a running flag as read-only LiveData that starts at false. setStatus writes it with
 * postValue, so it may be called from any thread, and observers see the new value later on the
 * main thread.
 */
package com.taldalio.display_mirror;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class MirroringViewModel extends ViewModel {

  private final MutableLiveData<Boolean> _runningStatus = new MutableLiveData<>(Boolean.FALSE);

  private final LiveData<Boolean> runningStatus = this._runningStatus;

  public final LiveData<Boolean> getRunningStatus() {
    return this.runningStatus;
  }

  public final void setStatus(boolean status) {
    this._runningStatus.postValue(status);
  }
}
