/*
 * Function0 that runs one of two static actions on a DataShareService and returns their result.
 * classId 0 unhooks the foreground-service action, and any other id calls stopSelfAction.
 */
package com.taldalio.tasks;

import i6.Function0;

public final class ShareServiceCall implements Function0 {

   public final int classId;
   public final DataShareService service;


   public ShareServiceCall(DataShareService service, int classId) {
      this.classId = classId;
      this.service = service;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
      case 0:
         return DataShareService.unhookForegroundServiceAction(this.service);
      default:
         return DataShareService.stopSelfAction(this.service);
      }
   }
}
