/*
 * Maps a TimberLogImplementation obtained from its provider to the TimberLog binding through the
 * module's provideTimberLog. Code that depends on the TimberLog type therefore gets whatever the
 * module returns for that implementation.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.taldalio.log_utils.TimberLog;

public final class ApplicationModule_ProvideTimberLogFactory implements Factory<TimberLog> {
  private final Provider<TimberLogImplementation> implementationProvider;

  public ApplicationModule_ProvideTimberLogFactory(
      Provider<TimberLogImplementation> implementationProvider) {
    this.implementationProvider = implementationProvider;
  }

  @Override
  public TimberLog get() {
    return provideTimberLog(implementationProvider.get());
  }

  public static ApplicationModule_ProvideTimberLogFactory create(
      Provider<TimberLogImplementation> implementationProvider) {
    return new ApplicationModule_ProvideTimberLogFactory(implementationProvider);
  }

  public static TimberLog provideTimberLog(TimberLogImplementation implementation) {
    // Guards against a null logger from the module by throwing NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideTimberLog(implementation));
  }
}
