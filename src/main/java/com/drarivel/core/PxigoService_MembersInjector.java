/*
 * Fills three setter-injected dependencies of an existing PxigoService: a TimberLog, a
 * CentralHostFactory and an IDeviceDb, each from its own provider. injectMembers reads each
 * provider once per call and routes the value through a static inject method that calls the
 * matching setter. The static methods can also set a single dependency on its own.
 */
package com.drarivel.core;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.taldalio.devicedb.IDeviceDb;
import com.taldalio.log_utils.TimberLog;

public final class PxigoService_MembersInjector implements MembersInjector<PxigoService> {
  private final Provider timberLogProvider;

  private final Provider centralHostFactoryProvider;

  private final Provider deviceDbProvider;

  public PxigoService_MembersInjector(Provider timberLogProvider,
      Provider centralHostFactoryProvider, Provider deviceDbProvider) {
    this.timberLogProvider = timberLogProvider;
    this.centralHostFactoryProvider = centralHostFactoryProvider;
    this.deviceDbProvider = deviceDbProvider;
  }

  public static MembersInjector<PxigoService> create(
      Provider timberLogProvider,
      Provider centralHostFactoryProvider, Provider deviceDbProvider) {
    return new PxigoService_MembersInjector(timberLogProvider, centralHostFactoryProvider, deviceDbProvider);
  }


  @Override
  public void injectMembers(PxigoService instance) {
    // Setters run in the order log, factory, device database. A provider value of the wrong type
    // throws ClassCastException, and the setters after it are skipped.
    injectSetTimberLog(instance, (TimberLog) timberLogProvider.get());
    injectSetCentralHostFactory(instance, (CentralHostFactory) centralHostFactoryProvider.get());
    injectSetDeviceDb(instance, (IDeviceDb) deviceDbProvider.get());
  }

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
