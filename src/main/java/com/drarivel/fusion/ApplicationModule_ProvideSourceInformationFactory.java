/*
 * Yields the source-information String binding for Dagger from an argument-free module method. One
 * shared factory instance is reused by every caller of create.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideSourceInformationFactory implements Factory<String> {
  @Override
  public String get() {
    return provideSourceInformation();
  }

  public static ApplicationModule_ProvideSourceInformationFactory create() {
    // The holder class is loaded on first use, so the shared instance is built lazily.
    return InstanceHolder.INSTANCE;
  }

  public static String provideSourceInformation() {
    // A null string from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideSourceInformation());
  }

  public static final class InstanceHolder {
    private static final ApplicationModule_ProvideSourceInformationFactory INSTANCE = new ApplicationModule_ProvideSourceInformationFactory();

    private InstanceHolder() {}
  }
}
