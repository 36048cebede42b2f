/*
 * Dagger members injector that sets the notification proxy and progress info on a
 * ShareIntentHandleActivity. The providers are captured once when the injector is built; every
 * injectMembers call fetches values from them, notification proxy first, and assigns them directly
 * to the activity's fields.
 */
package com.drarivel.fusion;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareIntentHandleActivity_MembersInjector implements MembersInjector<ShareIntentHandleActivity> {
  private final Provider<NotificationProxy> notificationProxyProvider;

  private final Provider<ProgressInfo> progressInfoProvider;

  public ShareIntentHandleActivity_MembersInjector(
      Provider<NotificationProxy> notificationProxyProvider,
      Provider<ProgressInfo> progressInfoProvider) {
    this.notificationProxyProvider = notificationProxyProvider;
    this.progressInfoProvider = progressInfoProvider;
  }

  public static MembersInjector<ShareIntentHandleActivity> create(
      Provider<NotificationProxy> notificationProxyProvider,
      Provider<ProgressInfo> progressInfoProvider) {
    return new ShareIntentHandleActivity_MembersInjector(notificationProxyProvider, progressInfoProvider);
  }

  @Override
  public void injectMembers(ShareIntentHandleActivity instance) {
    // The notification proxy is fetched before progress info, the reverse of the main activity
    // injector; this only matters if a provider has side effects.
    injectNotificationProxy(instance, notificationProxyProvider.get());
    injectProgressInfo(instance, progressInfoProvider.get());
  }

  /**
   * Static, so a test or another component can set this field without building providers.
   */
  public static void injectNotificationProxy(ShareIntentHandleActivity instance,
      NotificationProxy notificationProxy) {
    instance.notificationProxy = notificationProxy;
  }

  public static void injectProgressInfo(ShareIntentHandleActivity instance,
      ProgressInfo progressInfo) {
    instance.progressInfo = progressInfo;
  }
}
