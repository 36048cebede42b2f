/*
 * Provides the IFileRepo binding for Dagger: get fetches the Application from its provider and
 * passes it to the module's provideFsDb. This class caches nothing, so each get produces whatever
 * the module returns on that call.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.app.Application;

import com.taldalio.fshelper.db.IFileRepo;

public final class ApplicationModule_ProvideFsDbFactory implements Factory<IFileRepo> {
  private final Provider<Application> applicationProvider;

  public ApplicationModule_ProvideFsDbFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IFileRepo get() {
    return provideFsDb(applicationProvider.get());
  }

  public static ApplicationModule_ProvideFsDbFactory create(
      Provider<Application> applicationProvider) {
    return new ApplicationModule_ProvideFsDbFactory(applicationProvider);
  }

  public static IFileRepo provideFsDb(Application application) {
    // Null results are turned into a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideFsDb(application));
  }
}
