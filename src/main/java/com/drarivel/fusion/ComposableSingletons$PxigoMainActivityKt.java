/*
 * Exposes one cached wrapper around the close-icon callback, built once at class load and read
 * through the getter.
 */
package com.drarivel.fusion;

import F0.a_2;

import h6.e_2;

public final class ComposableSingletons$PxigoMainActivityKt {
   public static final ComposableSingletons$PxigoMainActivityKt INSTANCE = new ComposableSingletons$PxigoMainActivityKt();
   private static e_2 lambda_1;

   /**
    * Each call returns the same object, since lambda_1 is assigned only in the static block.
    */
   public final e_2 getLambda_1$app_release() {
      return lambda_1;
   }

   static {
      ComposableSingletons$PxigoMainActivityKt$1 closeIcon = ComposableSingletons$PxigoMainActivityKt$1.INSTANCE;
      lambda_1 = new a_2(-2023428102, closeIcon, false);
   }
}
