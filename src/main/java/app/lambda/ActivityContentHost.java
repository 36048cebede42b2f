/*
 * Puts composable content into an activity's content frame. It reuses a ComposeView that already
 * sits first in android.R.id.content, or else creates one. Before a new view is attached, the
 * activity is passed to d0_2 and b6_2 on the decor view wherever their lookups return null. The
 * new view is then installed with wrap-content layout params.
 */
package app.lambda;

import W3.b6_2;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.d0_2;

import c.ComponentActivity;

import j1.ComposeView;

public abstract class ActivityContentHost {
   /**
    * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height of a newly attached
    * ComposeView.
    */
   public static final ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(-2, -2);

   public static void setContent(ComponentActivity $this$setContent, F0.c_2 content) {
      // getChildAt(0) returns null when the content frame is empty, and the instanceof check then
      // sends control to the create path.
      View childView = ((ViewGroup)$this$setContent.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
      ComposeView existingComposeView = childView instanceof ComposeView ? (ComposeView)childView : null;
      if (existingComposeView != null) {
         // The reuse path only swaps the content and never calls setContentView, so the existing
         // view keeps its place and params.
         existingComposeView.setParentCompositionContext(null);
         existingComposeView.setContent(content);
      } else {
         ComposeView composeView = new ComposeView($this$setContent);
         composeView.setParentCompositionContext(null);
         composeView.setContent(content);
         View decorView = $this$setContent.getWindow().getDecorView();
         // Each pair only sets a value when the lookup finds none, so values already on the decor
         // view are kept.
         if (d0_2.g(decorView) == null) {
            d0_2.m(decorView, $this$setContent);
         }
         if (d0_2.h(decorView) == null) {
            d0_2.n(decorView, $this$setContent);
         }
         if (b6_2.a(decorView) == null) {
            b6_2.b(decorView, $this$setContent);
         }
         $this$setContent.setContentView(composeView, defaultLayoutParams);
      }
   }
}
