/*
 * Provides the version-information String binding for Dagger from an argument-free module method.
 * All callers of create share a single stateless factory.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideVersionInformationFactory implements Factory<String> {
  @Override
  public String get() {
    return provideVersionInformation();
  }

  public static ApplicationModule_ProvideVersionInformationFactory create() {
    // Lazy, thread-safe singleton through class initialization of the nested holder.
    return InstanceHolder.INSTANCE;
  }

  public static String provideVersionInformation() {
    // Null from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideVersionInformation());
  }

  public static final class InstanceHolder {
    private static final ApplicationModule_ProvideVersionInformationFactory INSTANCE = new ApplicationModule_ProvideVersionInformationFactory();

    private InstanceHolder() {}
  }
}
