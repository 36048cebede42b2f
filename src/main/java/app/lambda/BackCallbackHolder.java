/*
 * Back-gesture callback that keeps one B.e_2 in pendingJob across calls. handleOnBackStarted makes
 * a job with true as its second argument when the callback is enabled. Progress events go to the
 * job's U field, and a press calls f(null) on it. A cancel calls k() and clears T. dispatcher and
 * onBackAction must be set before a gesture, since each new job is built from them.
 */
package app.lambda;

import c.BackEventCompat;
import c.OnBackPressedCallback;

import i6.Function2;

public final class BackCallbackHolder extends OnBackPressedCallback {
   public B.e_2 pendingJob;
   public I7.d_2 dispatcher;
   public Function2 onBackAction;

   @Override
   public final void handleOnBackCancelled() {
      super.handleOnBackCancelled();
      B.e_2 job = this.pendingJob;
      if (job != null) {
         job.k();
      }

      job = this.pendingJob;
      if (job != null) {
         job.T = false;
      }
   }

   @Override
   public final void handleOnBackPressed() {
      B.e_2 job = this.pendingJob;
      // When T is false the old job gets k() and is dropped, so a new one with false as its second
      // argument is built below. When T is true the job from handleOnBackStarted is reused.
      if (job != null && !job.T) {
         job.k();
         this.pendingJob = null;
      }

      if (this.pendingJob == null) {
         this.pendingJob = new B.e_2(this.dispatcher, false, this.onBackAction, this);
      }

      job = this.pendingJob;
      if (job != null) {
         ((F7.g_2) job.U).f(null);
      }

      job = this.pendingJob;
      if (job != null) {
         // T is cleared after f(null), so the next press replaces this job instead of reusing it.
         job.T = false;
      }

   }

   @Override
   public final void handleOnBackProgressed(BackEventCompat backEvent) {
      super.handleOnBackProgressed(backEvent);
      B.e_2 job = this.pendingJob;
      if (job != null) {
         ((F7.g_2) job.U).l(backEvent);
      }
   }

   @Override
   public final void handleOnBackStarted(BackEventCompat backEvent) {
      super.handleOnBackStarted(backEvent);
      B.e_2 job = this.pendingJob;
      if (job != null) {
         job.k();
      }

      // The previous job gets k() even when disabled, but a new one is only made when enabled;
      // otherwise pendingJob keeps the old job.
      if (this.isEnabled()) {
         this.pendingJob = new B.e_2(this.dispatcher, true, this.onBackAction, this);
      }

   }

   public BackCallbackHolder(boolean enabled) {
      super(enabled);
   }
}
