/*
 * Builds CentralHost instances by combining two per-call arguments, the PxigoService and its
 * LogHelper, with seven dependencies read from providers held since construction. get asks every
 * provider and passes the results to newInstance, which calls the CentralHost constructor
 * directly. create is a static shortcut for the constructor.
 */
package com.drarivel.core;

import javax.inject.Provider;

import com.drarivel.fusion.NotificationProxy;
import com.drarivel.fusion.ProgressInfo;
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo;
import com.taldalio.devicedb.IDeviceDb;
import com.taldalio.fshelper.db.IFileRepo;
import com.taldalio.log_utils.LogHelper;

public final class CentralHost_Factory {
  private final Provider notificationProxyProvider;

  private final Provider deviceDbProvider;

  private final Provider fileDbProvider;

  private final Provider clipboardDbProvider;

  private final Provider progressInfoProvider;

  private final Provider versionInfoProvider;

  private final Provider sourceInfoProvider;

  /**
   * All seven providers share the type Provider, so swapping two arguments still compiles. Position
   * alone decides which dependency each one supplies.
   */
  public CentralHost_Factory(Provider notificationProxyProvider,
      Provider deviceDbProvider, Provider fileDbProvider,
      Provider clipboardDbProvider, Provider progressInfoProvider,
      Provider versionInfoProvider, Provider sourceInfoProvider) {
    this.notificationProxyProvider = notificationProxyProvider;
    this.deviceDbProvider = deviceDbProvider;
    this.fileDbProvider = fileDbProvider;
    this.clipboardDbProvider = clipboardDbProvider;
    this.progressInfoProvider = progressInfoProvider;
    this.versionInfoProvider = versionInfoProvider;
    this.sourceInfoProvider = sourceInfoProvider;
  }

  /**
   * Every provider is queried on each call, in field order, and each result is cast to the type
   * the constructor needs, so a provider yielding the wrong type fails here with
   * ClassCastException. The version String is passed before the source String, and nothing but
   * that order tells them apart.
   */
  public CentralHost get(PxigoService base, LogHelper<PxigoService> helper) {
    return newInstance(base,
        helper,
        (NotificationProxy) notificationProxyProvider.get(),
        (IDeviceDb) deviceDbProvider.get(),
        (IFileRepo) fileDbProvider.get(),
        (IClipboardRepo) clipboardDbProvider.get(),
        (ProgressInfo) progressInfoProvider.get(),
        (String) versionInfoProvider.get(),
        (String) sourceInfoProvider.get());
  }

  public static CentralHost_Factory create(Provider notificationProxyProvider,
      Provider deviceDbProvider, Provider fileDbProvider,
      Provider clipboardDbProvider, Provider progressInfoProvider,
      Provider versionInfoProvider, Provider sourceInfoProvider) {
    return new CentralHost_Factory(notificationProxyProvider, deviceDbProvider, fileDbProvider, clipboardDbProvider, progressInfoProvider, versionInfoProvider, sourceInfoProvider);
  }

  /**
   * Lets callers that already hold every value skip the providers entirely. The arguments reach
   * the CentralHost constructor in the same order and without checks.
   */
  public static CentralHost newInstance(PxigoService base,
      LogHelper<PxigoService> helper, NotificationProxy notificationProxy,
      IDeviceDb deviceDb, IFileRepo fileDb, IClipboardRepo clipboardDb, ProgressInfo progressInfo,
      String versionInfo, String sourceInfo) {
    return new CentralHost(base,
        helper, notificationProxy, deviceDb, fileDb, clipboardDb, progressInfo, versionInfo, sourceInfo);
  }
}
