/*
 * Forwards a launch input to the activityLauncher held by a ResultCallbackWrapper. If that
 * launcher is still null, it throws IllegalStateException instead.
 */
package app.lambda;

import R5.Unit;

public final class LauncherBridge extends f.c_2 {
   public final ResultCallbackWrapper launcher;

   public LauncherBridge(ResultCallbackWrapper launcher) {
      this.launcher = launcher;
   }

   @Override
   public final void a(Object input) {
      f.h_2 activityLauncher = this.launcher.activityLauncher;
      Unit result;
      if (activityLauncher != null) {
         activityLauncher.a(input);
         result = Unit.INSTANCE;
      } else {
         result = null;
      }

      // result is null exactly when activityLauncher was null, so an uninitialised wrapper fails
      // loudly rather than dropping the input.
      if (result == null) {
         throw new IllegalStateException("Launcher has not been initialized");
      }
   }
}
