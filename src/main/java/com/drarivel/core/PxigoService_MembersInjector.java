package com.drarivel.core;

import com.taldalio.devicedb.IDeviceDb;
import com.taldalio.log_utils.TimberLog;

public final class PxigoService_MembersInjector implements O5.a_2 {
  private final Q5.a_2 timberLogProvider;

  private final Q5.a_2 centralHostFactoryProvider;

  private final Q5.a_2 deviceDbProvider;

  public PxigoService_MembersInjector(Q5.a_2 timberLogProvider,
      Q5.a_2 centralHostFactoryProvider, Q5.a_2 deviceDbProvider) {
    this.timberLogProvider = timberLogProvider;
    this.centralHostFactoryProvider = centralHostFactoryProvider;
    this.deviceDbProvider = deviceDbProvider;
  }

  public static O5.a_2 create(
      Q5.a_2 timberLogProvider,
      Q5.a_2 centralHostFactoryProvider, Q5.a_2 deviceDbProvider) {
    return new PxigoService_MembersInjector(timberLogProvider, centralHostFactoryProvider, deviceDbProvider);
  }

  /**
   * Untyped entry point; any argument that is not a PxigoService throws ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((PxigoService) instance);
  }

  /**
   * Setters run in a fixed order: timber log, central host factory, then device db. Each provider
   * is asked once per injection.
   */
  public void injectMembers(PxigoService instance) {
    injectSetTimberLog(instance, (TimberLog) timberLogProvider.get());
    injectSetCentralHostFactory(instance, (CentralHostFactory) centralHostFactoryProvider.get());
    injectSetDeviceDb(instance, (IDeviceDb) deviceDbProvider.get());
  }

  /**
   * Static helpers let one field be set on its own, without going through a provider.
   */
  public static void injectSetTimberLog(PxigoService instance, TimberLog setTimberLog) {
    instance.setTimberLog(setTimberLog);
  }

  public static void injectSetCentralHostFactory(PxigoService instance,
      CentralHostFactory setCentralHostFactory) {
    instance.setCentralHostFactory(setCentralHostFactory);
  }

  public static void injectSetDeviceDb(PxigoService instance, IDeviceDb setDeviceDb) {
    instance.setDeviceDb(setDeviceDb);
  }
}
