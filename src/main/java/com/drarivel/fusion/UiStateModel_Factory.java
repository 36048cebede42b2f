/*
 * Dagger factory that builds a UiStateModel from the PxigoApplication and device database its two
 * providers return. get asks both providers on every call, application first, so this class never
 * returns a cached model; reuse depends on the component's scoping. create wraps providers for the
 * component, while newInstance builds directly from ready values.
 */
package com.drarivel.fusion;

import com.taldalio.devicedb.IDeviceDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UiStateModel_Factory implements Factory<UiStateModel> {
  private final Provider<PxigoApplication> applicationProvider;

  private final Provider<IDeviceDb> deviceDbProvider;

  public UiStateModel_Factory(Provider<PxigoApplication> applicationProvider,
      Provider<IDeviceDb> deviceDbProvider) {
    this.applicationProvider = applicationProvider;
    this.deviceDbProvider = deviceDbProvider;
  }

  @Override
  public UiStateModel get() {
    return newInstance(applicationProvider.get(), deviceDbProvider.get());
  }

  public static UiStateModel_Factory create(Provider<PxigoApplication> applicationProvider,
      Provider<IDeviceDb> deviceDbProvider) {
    return new UiStateModel_Factory(applicationProvider, deviceDbProvider);
  }

  public static UiStateModel newInstance(PxigoApplication application, IDeviceDb deviceDb) {
    return new UiStateModel(application, deviceDb);
  }
}
