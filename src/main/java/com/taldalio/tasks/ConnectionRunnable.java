/*
 * Runnable that picks one of three static helpers by classId and hands it the stored
 * ServiceConnection cast to that helper's type. 0 and 1 go to DataSyncHelper and anything else to
 * DataShareHelper. A connection of the wrong type makes the cast throw ClassCastException.
 */
package com.taldalio.tasks;

import android.content.ServiceConnection;

public final class ConnectionRunnable implements Runnable {

   public final int classId;
   public final ServiceConnection connection;


   public ConnectionRunnable(ServiceConnection connection, int classId) {
      this.classId = classId;
      this.connection = connection;
   }

   @Override
   public final void run() {
      switch (this.classId) {
      case 0:
         DataSyncHelper.dispatchIdle((DataSyncHelper)this.connection);
         return;
      case 1:
         DataSyncHelper.flushInitQueue((DataSyncHelper)this.connection);
         return;
      // Any classId other than 0 or 1, such as 2 or -1, lands here.
      default:
         DataShareHelper.notifyIdleStatic((DataShareHelper)this.connection);
      }
   }
}
