/*
 * Routes Handler messages to the static handleMessage of one of four helper classes, chosen by the
 * kind fixed at construction. The stored ServiceConnection is cast to that helper's type, and the
 * helper's result tells the Handler whether the message was handled.
 */
package com.taldalio.display_mirror;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import com.taldalio.tasks.DataShareHelper;
import com.taldalio.tasks.DataSyncHelper;
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorHelper;

public final class ServiceMessageHandler implements Handler.Callback {

  public ServiceMessageHandler(ServiceConnection target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final boolean handleMessage(Message message) {
    int kind = this.kind;
    ServiceConnection target = this.target;
    // Kind 0 goes to MirrorHelper, 1 to DataShareHelper, 2 to DataSyncHelper and any other value
    // to PcExtendMonitorHelper; a target whose type does not match its kind throws
    // ClassCastException.
    switch (kind) {
      case 0 -> {
        return MirrorHelper.handleMessage(
                (MirrorHelper) target, message);
      }
      case 1 -> {
        return DataShareHelper.handleMessage((DataShareHelper) target, message);
      }
      case 2 -> {
        return DataSyncHelper.handleMessage((DataSyncHelper) target,
                message);
      }
      default -> {
        return PcExtendMonitorHelper.handleMessage((PcExtendMonitorHelper) target, message);
      }
    }
  }

  public final int kind;
  public final ServiceConnection target;
}
