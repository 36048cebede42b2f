/*
 * Dagger members injector that fills three fields of an already constructed PxigoApplication from
 * providers handed in at creation. injectMembers asks each provider for a value once per call, in
 * a fixed order: the Android injector first, then the device database, then the UI state model.
 * The static inject methods each write a single field, so other code can set one dependency
 * without going through the providers.
 */
package com.drarivel.fusion;

import com.taldalio.devicedb.IDeviceDb;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class PxigoApplication_MembersInjector implements MembersInjector<PxigoApplication> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<IDeviceDb> deviceDbProvider;

  private final Provider<UiStateModel> uiStateModelProvider;

  public PxigoApplication_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<IDeviceDb> deviceDbProvider, Provider<UiStateModel> uiStateModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.deviceDbProvider = deviceDbProvider;
    this.uiStateModelProvider = uiStateModelProvider;
  }

  /**
   * create only forwards to the constructor, giving components a static entry point.
   */
  public static MembersInjector<PxigoApplication> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<IDeviceDb> deviceDbProvider,
      Provider<UiStateModel> uiStateModelProvider) {
    return new PxigoApplication_MembersInjector(androidInjectorProvider, deviceDbProvider, uiStateModelProvider);
  }

  @Override
  public void injectMembers(PxigoApplication instance) {
    // The Android injector is set by the dagger.android helper rather than by an assignment here,
    // because that field lives on the DaggerApplication base.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Provider.get runs on each injection, so whether the same device database is shared depends
    // on the provider's binding scope.
    injectDeviceDb(instance, deviceDbProvider.get());
    injectUiStateModel(instance, uiStateModelProvider.get());
  }

  public static void injectDeviceDb(PxigoApplication instance, IDeviceDb deviceDb) {
    instance.deviceDb = deviceDb;
  }

  public static void injectUiStateModel(PxigoApplication instance, UiStateModel uiStateModel) {
    instance.uiStateModel = uiStateModel;
  }
}
