/*
 * Builds the IDeviceDb binding for Dagger: get obtains the Application from its provider and lets
 * the module's provideDeviceDb construct the database handle from it. The factory itself holds no
 * instance.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.app.Application;

import com.taldalio.devicedb.IDeviceDb;

public final class ApplicationModule_ProvideDeviceDbFactory implements Factory<IDeviceDb> {
  private final Provider<Application> applicationProvider;

  public ApplicationModule_ProvideDeviceDbFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IDeviceDb get() {
    return provideDeviceDb(applicationProvider.get());
  }

  public static ApplicationModule_ProvideDeviceDbFactory create(
      Provider<Application> applicationProvider) {
    return new ApplicationModule_ProvideDeviceDbFactory(applicationProvider);
  }

  public static IDeviceDb provideDeviceDb(Application application) {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideDeviceDb(application));
  }
}
