/*
 * Holds one shared x_2, built once at class load from UuidProvider's empty provider and policy
 * P_2.X.
 */
package app.lambda;

import x0.P_2;
import x0.x_2;

public abstract class DefaultSizeSpec {
   public static final x_2 spec;

   static {
      UuidProvider provider = (UuidProvider) UuidProvider.Companion.getEmptyProvider();
      P_2 policy = P_2.X;
      spec = new x_2(provider, policy);
   }
}
