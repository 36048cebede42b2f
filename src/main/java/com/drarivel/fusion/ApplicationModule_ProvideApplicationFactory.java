/*
 * Supplies the Application binding for Dagger: get pulls the PxigoApplication from its provider
 * and hands it to the module's provideApplication. No result is kept between calls, so any caching
 * must come from whatever wraps this factory.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.app.Application;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<Application> {
  private final Provider<PxigoApplication> applicationProvider;

  public ApplicationModule_ProvideApplicationFactory(
      Provider<PxigoApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Application get() {
    return provideApplication(applicationProvider.get());
  }

  public static ApplicationModule_ProvideApplicationFactory create(
      Provider<PxigoApplication> applicationProvider) {
    return new ApplicationModule_ProvideApplicationFactory(applicationProvider);
  }

  public static Application provideApplication(PxigoApplication application) {
    // A null from the module throws NullPointerException here instead of reaching the object being
    // injected.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideApplication(application));
  }
}
