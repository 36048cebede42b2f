/*
 * Supplies the IClipboardRepo binding for Dagger by resolving the Application from its provider
 * and passing it to the module's provideClipboardDb. Nothing is cached here, so each get call
 * reaches the module again.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.app.Application;

import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo;

public final class ApplicationModule_ProvideClipboardDbFactory implements Factory<IClipboardRepo> {
  private final Provider<Application> applicationProvider;

  public ApplicationModule_ProvideClipboardDbFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IClipboardRepo get() {
    return provideClipboardDb(applicationProvider.get());
  }

  public static ApplicationModule_ProvideClipboardDbFactory create(
      Provider<Application> applicationProvider) {
    return new ApplicationModule_ProvideClipboardDbFactory(applicationProvider);
  }

  public static IClipboardRepo provideClipboardDb(Application application) {
    // Rejects a null repository with NullPointerException at provision time.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideClipboardDb(application));
  }
}
