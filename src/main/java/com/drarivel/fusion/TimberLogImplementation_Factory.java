/*
 * Dagger factory that builds a TimberLogImplementation from the Application its provider returns.
 * Each get call creates a fresh instance; any reuse has to come from the component's scoping, not
 * from this class. newInstance is the static path for callers that already hold an Application.
 */
package com.drarivel.fusion;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimberLogImplementation_Factory implements Factory<TimberLogImplementation> {
  private final Provider<Application> applicationProvider;

  public TimberLogImplementation_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public TimberLogImplementation get() {
    return newInstance(applicationProvider.get());
  }

  public static TimberLogImplementation_Factory create(
      Provider<Application> applicationProvider) {
    return new TimberLogImplementation_Factory(applicationProvider);
  }

  public static TimberLogImplementation newInstance(Application application) {
    return new TimberLogImplementation(application);
  }
}
