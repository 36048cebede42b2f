/*
 * Singleton callback that draws a close icon: it resolves the close drawable through U2_2.a, then
 * passes it, the label "Close", a modifier built from 5 and a fixed tint to T_2.a.
 */
package com.drarivel.fusion;

import R0.J_2;

import Y3.U2_2;

import androidx.compose.foundation.layout.a_2;

import h6.e_2;

import u0.T_2;

import x0.m_2;
import x0.p_2;

final class ComposableSingletons$PxigoMainActivityKt$1 implements e_2 {
   public static final ComposableSingletons$PxigoMainActivityKt$1 INSTANCE;

   public final void invoke(m_2 $composer, int $changed) {
      if(($changed & 3) != 2 || !((p_2) $composer).B()) {
         V0.b_2 closePainter = U2_2.a($composer, AppResources.drawable.close);
         long tint = J_2.d(4293263422L);
         T_2.a(closePainter, "Close", a_2.i(K0.l_2.a, (float)5), tint, $composer, 3504, 0);
      } else {
         ((p_2) $composer).P();
      }

   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // Untyped entry point: casts the composer, unboxes the Number mask, forwards both to the
      // typed invoke and returns R5.s_2.a.
      this.invoke((m_2)composer, ((Number)changed).intValue());
      return R5.s_2.a;
   }

   static {
      ComposableSingletons$PxigoMainActivityKt$1 instance = new ComposableSingletons$PxigoMainActivityKt$1();
      INSTANCE = instance;
   }

   public ComposableSingletons$PxigoMainActivityKt$1() {
   }
}
