/*
 * Handler.Callback that routes each message to DataShareHelper for classId 0, or to DataSyncHelper
 * otherwise. The helper's return value becomes the handled flag, so when it is true Handler skips
 * its own handleMessage.
 */
package com.taldalio.tasks;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

public final class MessageDispatcher implements Handler.Callback {

   public final int classId;
   public final ServiceConnection connection;


   public MessageDispatcher(ServiceConnection connection, int classId) {
      this.classId = classId;
      this.connection = connection;
   }

   @Override
   public final boolean handleMessage(Message msg) {
      switch (this.classId) {
      case 0:
         return DataShareHelper.dispatchMessage((DataShareHelper)this.connection, msg);
      default:
         return DataSyncHelper.handleMessage((DataSyncHelper)this.connection, msg);
      }
   }
}
