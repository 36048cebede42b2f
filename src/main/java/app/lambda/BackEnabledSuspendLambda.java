/*
 * Two-argument suspend lambda that sets the enabled flag of a BackCallbackHolder. When it turns an
 * enabled callback off, it first calls k() on the callback's pending job. invoke builds a fresh
 * copy through create with the given completion and runs invokeSuspend at once with Unit. It
 * returns Unit and never a suspension marker.
 */
package app.lambda;

import D7.y_2;

import R5.Unit;

import W3.A6_2;

import i6.Function2;

import Z5.SuspendLambda;

import X5.Continuation;

import Y5.CoroutineSingletons;

public final class BackEnabledSuspendLambda extends SuspendLambda implements Function2 {
   public final boolean $enabled;
   public final BackCallbackHolder $this_enabled;

   public BackEnabledSuspendLambda(BackCallbackHolder callback, boolean enabled, Continuation completion) {
      super(2, completion);
      this.$this_enabled = callback;
      this.$enabled = enabled;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new BackEnabledSuspendLambda(this.$this_enabled, this.$enabled, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      // The first argument is cast to y_2 only to pass through create; the body never reads it.
      BackEnabledSuspendLambda lambda = (BackEnabledSuspendLambda)this.create((y_2)value, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      A6_2.b($result);
      BackCallbackHolder callback = this.$this_enabled;
      boolean enabled = this.$enabled;
      // Only the enabled-to-disabled change calls k(). Enabling, or disabling an already disabled
      // callback, just sets the flag.
      if (!enabled) {
         if (callback.isEnabled()) {
            B.e_2 job = callback.pendingJob;
            if (job != null) {
               job.k();
            }
         }
      }

      callback.setEnabled(enabled);
      return Unit.INSTANCE;
   }
}
