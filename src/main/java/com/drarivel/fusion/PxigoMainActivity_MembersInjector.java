/*
 * Dagger members injector that fills eight fields of an already created PxigoMainActivity:
 * progress info, a notification proxy, two strings, the UI state model, file and clipboard
 * repositories and the device database. Providers are stored at construction; each injectMembers
 * call pulls one value from every provider and writes it through the matching static inject
 * method. The two String providers are told apart only by position and by the qualifier
 * annotations on their inject methods, so swapping them in the constructor or create would
 * silently swap the version and source text. Fields are written one by one, so a provider that
 * throws leaves earlier fields set and later ones untouched.
 */
package com.drarivel.fusion;

import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo;
import com.taldalio.core.SourceInfoSpecifier;
import com.taldalio.core.VersionInfoSpecifier;
import com.taldalio.devicedb.IDeviceDb;
import com.taldalio.fshelper.db.IFileRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PxigoMainActivity_MembersInjector implements MembersInjector<PxigoMainActivity> {
  private final Provider<ProgressInfo> progressInfoProvider;

  private final Provider<NotificationProxy> notificationProxyProvider;

  /**
   * Supplies the string stored as versionInfo; nothing in its type separates it from
   * sourceInfoProvider.
   */
  private final Provider<String> versionInfoProvider;

  private final Provider<String> sourceInfoProvider;

  private final Provider<UiStateModel> uiStateModelProvider;

  private final Provider<IFileRepo> fileDbProvider;

  private final Provider<IClipboardRepo> clipboardDbProvider;

  private final Provider<IDeviceDb> deviceDbProvider;

  /**
   * Parameter order must match what the component passes; versionInfoProvider comes before
   * sourceInfoProvider.
   */
  public PxigoMainActivity_MembersInjector(Provider<ProgressInfo> progressInfoProvider,
      Provider<NotificationProxy> notificationProxyProvider,
      Provider<String> versionInfoProvider, Provider<String> sourceInfoProvider,
      Provider<UiStateModel> uiStateModelProvider, Provider<IFileRepo> fileDbProvider,
      Provider<IClipboardRepo> clipboardDbProvider, Provider<IDeviceDb> deviceDbProvider) {
    this.progressInfoProvider = progressInfoProvider;
    this.notificationProxyProvider = notificationProxyProvider;
    this.versionInfoProvider = versionInfoProvider;
    this.sourceInfoProvider = sourceInfoProvider;
    this.uiStateModelProvider = uiStateModelProvider;
    this.fileDbProvider = fileDbProvider;
    this.clipboardDbProvider = clipboardDbProvider;
    this.deviceDbProvider = deviceDbProvider;
  }

  public static MembersInjector<PxigoMainActivity> create(
      Provider<ProgressInfo> progressInfoProvider,
      Provider<NotificationProxy> notificationProxyProvider,
      Provider<String> versionInfoProvider, Provider<String> sourceInfoProvider,
      Provider<UiStateModel> uiStateModelProvider, Provider<IFileRepo> fileDbProvider,
      Provider<IClipboardRepo> clipboardDbProvider, Provider<IDeviceDb> deviceDbProvider) {
    return new PxigoMainActivity_MembersInjector(progressInfoProvider, notificationProxyProvider, versionInfoProvider, sourceInfoProvider, uiStateModelProvider, fileDbProvider, clipboardDbProvider, deviceDbProvider);
  }

  @Override
  public void injectMembers(PxigoMainActivity instance) {
    // Injection follows constructor order; each get call may create a new object or return a
    // shared one depending on the provider's binding.
    injectProgressInfo(instance, progressInfoProvider.get());
    injectNotificationProxy(instance, notificationProxyProvider.get());
    injectVersionInfo(instance, versionInfoProvider.get());
    injectSourceInfo(instance, sourceInfoProvider.get());
    injectUiStateModel(instance, uiStateModelProvider.get());
    injectFileDb(instance, fileDbProvider.get());
    injectClipboardDb(instance, clipboardDbProvider.get());
    injectDeviceDb(instance, deviceDbProvider.get());
  }

  public static void injectProgressInfo(PxigoMainActivity instance, ProgressInfo progressInfo) {
    instance.progressInfo = progressInfo;
  }

  public static void injectNotificationProxy(PxigoMainActivity instance,
      NotificationProxy notificationProxy) {
    instance.notificationProxy = notificationProxy;
  }

  /**
   * The qualifier ties this method to the version string binding, separating it from
   * injectSourceInfo, which takes the same String type.
   */
  @VersionInfoSpecifier
  public static void injectVersionInfo(PxigoMainActivity instance, String versionInfo) {
    instance.versionInfo = versionInfo;
  }

  /**
   * Carries the source qualifier so Dagger binds the source string here and not the version
   * string.
   */
  @SourceInfoSpecifier
  public static void injectSourceInfo(PxigoMainActivity instance, String sourceInfo) {
    instance.sourceInfo = sourceInfo;
  }

  public static void injectUiStateModel(PxigoMainActivity instance, UiStateModel uiStateModel) {
    instance.uiStateModel = uiStateModel;
  }

  public static void injectFileDb(PxigoMainActivity instance, IFileRepo fileDb) {
    instance.fileDb = fileDb;
  }

  public static void injectClipboardDb(PxigoMainActivity instance, IClipboardRepo clipboardDb) {
    instance.clipboardDb = clipboardDb;
  }

  public static void injectDeviceDb(PxigoMainActivity instance, IDeviceDb deviceDb) {
    instance.deviceDb = deviceDb;
  }
}
