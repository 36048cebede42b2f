package com.drarivel.fusion;

import collect.ImmutableList;
import collect.ImmutableMap;
import collect.ImmutableMapEntry;
import collect.JdkBackedImmutableMap;
import collect.NonTerminalImmutableMapEntry;
import collect.RegularImmutableMap;

import internal.InstanceFactory;
import internal.Provider;

import common.CollectPreconditions;
import common.Preconditions;

import android.app.Application;

import com.drarivel.core.CentralHostFactory;
import com.drarivel.core.CentralHostFactory_Impl;
import com.drarivel.core.CentralHost_Factory;
import com.drarivel.core.PxigoService;
import com.drarivel.core.PxigoService_MembersInjector;
import com.drarivel.core.ServiceComponent;
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo;
import com.taldalio.core.GoDocumentProvider;
import com.taldalio.core.GoDocumentProviderBindingModule_ProvideGoDocumentProvider;
import com.taldalio.core.GoDocumentProvider_MembersInjector;
import com.taldalio.devicedb.IDeviceDb;
import com.taldalio.fshelper.db.IFileRepo;
import com.taldalio.log_utils.TimberLog;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class DaggerApplicationComponent {
    private DaggerApplicationComponent() {
    }

    public static ApplicationComponent.ApplicationComponentFactory factory() {
        return new Factory();
    }

    public static final class Factory implements ApplicationComponent.ApplicationComponentFactory {
        private Factory() {
        }

        public ApplicationComponent create(PxigoApplication application) {
            // Calling getClass() makes a null application fail with a NullPointerException here,
            // before any provider is built.
            application.getClass();
            return new ApplicationComponentImpl(application, 0);
        }
    }

    public static final class ApplicationComponentImpl implements ApplicationComponent {
        private final PxigoApplication application;
        /**
         * Self-reference handed to every subcomponent factory, so all subcomponents share this one
         * parent's providers.
         */
        private final ApplicationComponentImpl applicationComponentImpl = this;
        private Provider<MainActivityComponent.Factory> mainActivityComponentFactoryProvider;
        private Provider<ServiceComponent.Factory> serviceComponentFactoryProvider;
        private Provider<GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent.Factory> goDocumentProviderSubcomponentFactoryProvider;
        private Provider<ShareIntentHandleActivityComponent.Factory> shareIntentHandleActivityComponentFactoryProvider;
        private Provider<Application> provideApplicationProvider;
        private Provider<IDeviceDb> provideDeviceDbProvider;
        private Provider<PxigoApplication> applicationProvider;
        private Provider<UiStateModel> uiStateModelProvider;
        private Provider<ProgressInfo> progressInfoProvider;
        private Provider<TimberLogImplementation> timberLogImplementationProvider;
        private Provider<IFileRepo> provideFsDbProvider;
        private Provider<IClipboardRepo> provideClipboardDbProvider;

        public ApplicationComponentImpl(PxigoApplication application, int i) {
            this(application);
        }

        private ApplicationComponentImpl(PxigoApplication application1) {
            this.application = application1;
            this.initialize(application1);
        }

        public void inject(PxigoApplication application) {
            this.injectPxigoApplication(application);
        }

        /**
         * These static accessors let the nested subcomponent classes read this component's private
         * providers and bindings.
         */
        public static Provider getApplicationProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.applicationProvider;
        }

        public static PxigoApplication getApplication(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.application;
        }

        public static Provider getProgressInfoProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.progressInfoProvider;
        }

        public static Provider getClipboardDbProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.provideClipboardDbProvider;
        }

        public static Provider getDeviceDbProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.provideDeviceDbProvider;
        }

        public static Provider getFsDbProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.provideFsDbProvider;
        }

        public static Provider getUiStateModelProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.uiStateModelProvider;
        }

        /**
         * Goes through the module method on each call rather than through provideDeviceDbProvider.
         */
        public static IDeviceDb getDeviceDb(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.iDeviceDb();
        }

        public static IClipboardRepo getClipboardRepo(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.iClipboardRepo();
        }

        public static IFileRepo getFileRepo(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.iFileRepo();
        }

        public static TimberLog getTimberLog(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.timberLog();
        }

        // Builds an immutable map of the four injector factories; falls back to a
        // hash-map-backed map when a hash bucket grows past 8 entries.
        private Map<Class<?>, inject.Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
            Provider mainActivityComponentFactoryProvider = this.mainActivityComponentFactoryProvider;
            Provider serviceComponentFactoryProvider = this.serviceComponentFactoryProvider;
            Provider goDocumentProviderSubcomponentFactoryProvider = this.goDocumentProviderSubcomponentFactoryProvider;
            Provider shareIntentHandleActivityComponentFactoryProvider = this.shareIntentHandleActivityComponentFactoryProvider;
            // Entries are checked for null keys and values one at a time, in the order the
            // injector map will iterate them.
            Map.Entry[] entries = new Map.Entry[4];
            CollectPreconditions.checkEntryNotNull(PxigoMainActivity.class, mainActivityComponentFactoryProvider);
            entries[0] = new AbstractMap.SimpleImmutableEntry<>(PxigoMainActivity.class, mainActivityComponentFactoryProvider);
            // Start index for the fallback pass; because it starts at 0, a fallback copies every
            // entry, not only those after the crowded bucket.
            int i = 0;
            CollectPreconditions.checkEntryNotNull(PxigoService.class, serviceComponentFactoryProvider);
            entries[1] = new AbstractMap.SimpleImmutableEntry<>(PxigoService.class, serviceComponentFactoryProvider);
            CollectPreconditions.checkEntryNotNull(GoDocumentProvider.class, goDocumentProviderSubcomponentFactoryProvider);
            entries[2] = new AbstractMap.SimpleImmutableEntry<>(GoDocumentProvider.class, goDocumentProviderSubcomponentFactoryProvider);
            CollectPreconditions.checkEntryNotNull(ShareIntentHandleActivity.class, shareIntentHandleActivityComponentFactoryProvider);
            entries[3] = new AbstractMap.SimpleImmutableEntry<>(ShareIntentHandleActivity.class, shareIntentHandleActivityComponentFactoryProvider);
            RegularImmutableMap emptyMap = RegularImmutableMap.EMPTY;
            // Worked sizing for four entries: size is 4 and highestOneBit(4) is 4. Since 4 is not
            // above (int)(1.2 * 4) = 4, the table stays at 4 slots and mask becomes 3.
            Preconditions.checkPositionIndex(4, 4);
            int size = Math.max(4, 2);
            int tableSize = Integer.highestOneBit(size);
            if (size > (int) (1.2 * tableSize)) {
                int doubledSize = tableSize << 1;
                // If doubling overflows to zero or below, the table is capped at 2^30 slots
                // instead.
                tableSize = doubledSize <= 0 ? 1073741824 : doubledSize;
            }
            ImmutableMapEntry[] table = new ImmutableMapEntry[tableSize];
            int mask = tableSize - 1;
            int index = 0;
            ImmutableMap result;
            while (index < 4) {
                Map.Entry entry = entries[index];
                Objects.requireNonNull(entry);
                Object key = entry.getKey();
                Object value = entry.getValue();
                CollectPreconditions.checkEntryNotNull(key, value);
                // The hash is multiplied, rotated and multiplied again, so the high bits affect
                // the low bits that the mask keeps. Without this, keys whose hashes differ only in
                // high bits would share a bucket.
                int bucket = (int) (Integer.rotateLeft((int) (key.hashCode() * -862048943L), 15) * 461845907L) & mask;
                ImmutableMapEntry bucketHead = table[bucket];
                ImmutableMapEntry newEntry;
                if (bucketHead == null) {
                    // The first pass still holds the SimpleImmutableEntry values built above, so
                    // this always creates a fresh terminal entry. A chained entry is never reused
                    // as a bucket head.
                    if (!(entry instanceof ImmutableMapEntry) || (newEntry = (ImmutableMapEntry) entry) instanceof NonTerminalImmutableMapEntry) {
                        newEntry = new ImmutableMapEntry(key, value);
                    }
                } else {
                    // On a collision, the new entry becomes the bucket head and links to the
                    // previous head.
                    newEntry = new NonTerminalImmutableMapEntry(key, value, bucketHead);
                }
                table[bucket] = newEntry;
                // Storing the table entry back into entries keeps the insertion order for
                // iteration while sharing objects with the hash table.
                entries[index] = newEntry;
                int bucketSize = 0;
                // Walks the existing chain before counting it. An equal key already in the bucket
                // is a duplicate and ends the build with a thrown exception.
                for (; bucketHead != null; bucketHead = bucketHead.getNextInKeyBucket()) {
                    if (key.equals(bucketHead.key)) {
                        throw ImmutableMap.a(newEntry, bucketHead);
                    }
                    bucketSize++;
                }
                if (bucketSize <= 8) {
                    index++;
                    continue;
                }
                // Capacity (int)(4 / 0.75 + 1) = 6, so four entries stay under the default 0.75
                // load threshold and the map does not rehash while filling.
                HashMap map = new HashMap<>((int) (4 / 0.75F + 1.0F));
                while (i < 4) {
                    Map.Entry fallbackEntry = entries[i];
                    Objects.requireNonNull(fallbackEntry);
                    Object fallbackKey = fallbackEntry.getKey();
                    Object fallbackValue = fallbackEntry.getValue();
                    ImmutableMapEntry copiedEntry;
                    // Chained entries carry a link to the next entry in their bucket, so they are
                    // copied into plain terminal entries before being exposed.
                    if (!(fallbackEntry instanceof ImmutableMapEntry) || (copiedEntry = (ImmutableMapEntry) fallbackEntry) instanceof NonTerminalImmutableMapEntry) {
                        copiedEntry = new ImmutableMapEntry(fallbackKey, fallbackValue);
                    }
                    entries[i] = copiedEntry;
                    Object copiedValue = copiedEntry.getValue();
                    // Values were already checked as non-null, so a non-null previousValue can
                    // only mean the key was inserted before.
                    Object previousValue = map.putIfAbsent(copiedEntry.key, copiedValue);
                    if (previousValue == null) {
                        i++;
                        continue;
                    }
                    Map.Entry conflictingEntry = entries[i];
                    String keyText = String.valueOf(conflictingEntry.getKey());
                    String previousText = String.valueOf(previousValue);
                    // The extra 1 is for the "=" separator. For key "A" and previous value "B",
                    // the capacity is 1 + 1 + 1 = 3, matching "A=B".
                    int keyLength = keyText.length() + 1;
                    int capacity = previousText.length() + keyLength;
                    throw ImmutableMap.a(conflictingEntry, new StringBuilder(capacity).append(keyText).append("=").append(previousText).toString());
                }
                // The fallback keeps both the hash map for lookup and the rebuilt entry list for
                // ordered iteration.
                result = new JdkBackedImmutableMap(map, ImmutableList.n(4, entries));
                return result;
            }
            // The normal result shares entries, table and mask, so mask must match table.length -
            // 1.
            result = new RegularImmutableMap(entries, table, mask);
            return result;
        }

        private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
            // The injector map is rebuilt on every call. It is only called from
            // injectPxigoApplication.
            Map<Class<?>, inject.Provider<AndroidInjector.Factory<?>>> injectors = this.mapOfClassOfAndProviderOfAndroidInjectorFactoryOf();
            RegularImmutableMap emptyMap = RegularImmutableMap.EMPTY;
            return new DispatchingAndroidInjector(injectors);
        }

        /**
         * Returns the module's view of the bound application instance, not a provider.
         */
        private Application application() {
            return ApplicationModule_ProvideApplicationFactory.provideApplication(this.application);
        }

        private TimberLog timberLog() {
            return ApplicationModule_ProvideTimberLogFactory.provideTimberLog(this.timberLogImplementationProvider.get());
        }

        private IClipboardRepo iClipboardRepo() {
            return ApplicationModule_ProvideClipboardDbFactory.provideClipboardDb(this.application());
        }

        private IDeviceDb iDeviceDb() {
            return ApplicationModule_ProvideDeviceDbFactory.provideDeviceDb(this.application());
        }

        private IFileRepo iFileRepo() {
            return ApplicationModule_ProvideFsDbFactory.provideFsDb(this.application());
        }

        private void initialize(PxigoApplication application) {
            // Each get() returns a new factory tied to this component. The four factory providers
            // must be assigned before mapOfClassOfAndProviderOfAndroidInjectorFactoryOf runs,
            // because that method rejects null values.
            this.mainActivityComponentFactoryProvider = new Provider<MainActivityComponent.Factory>() {
                public MainActivityComponent.Factory get() {
                    return new MainActivityComponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
                }
            };
            this.serviceComponentFactoryProvider = new Provider<ServiceComponent.Factory>() {
                public ServiceComponent.Factory get() {
                    return new ServiceComponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
                }
            };
            this.goDocumentProviderSubcomponentFactoryProvider = new Provider<GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent.Factory>() {
                public GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent.Factory get() {
                    return new GoDocumentProviderSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
                }
            };
            this.shareIntentHandleActivityComponentFactoryProvider = new Provider<ShareIntentHandleActivityComponent.Factory>() {
                public ShareIntentHandleActivityComponent.Factory get() {
                    return new ShareIntentHandleActivityComponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
                }
            };
            // Checked before InstanceFactory is built, so the shorter constructor path cannot
            // store a null application.
            if (application == null) {
                throw new NullPointerException("instance cannot be null");
            }
            // Order matters: each create call below receives providers assigned on earlier lines,
            // so moving a line above its inputs would pass null.
            this.applicationProvider = new InstanceFactory<>(application);
            this.provideApplicationProvider = ApplicationModule_ProvideApplicationFactory.create(this.applicationProvider);
            this.provideDeviceDbProvider = ApplicationModule_ProvideDeviceDbFactory.create(this.provideApplicationProvider);
            // UiStateModel depends on both the application and the device database provider. It,
            // ProgressInfo and TimberLogImplementation pass through P5.a_2.a; the other providers
            // are used as returned by their factories.
            this.uiStateModelProvider = P5.a_2.a(UiStateModel_Factory.create(this.applicationProvider, this.provideDeviceDbProvider));
            this.progressInfoProvider = P5.a_2.a(ProgressInfo_Factory.create());

            this.timberLogImplementationProvider = P5.a_2.a(TimberLogImplementation_Factory.create(this.provideApplicationProvider));
            this.provideFsDbProvider = ApplicationModule_ProvideFsDbFactory.create(this.provideApplicationProvider);
            this.provideClipboardDbProvider = ApplicationModule_ProvideClipboardDbFactory.create(this.provideApplicationProvider);
        }

        private PxigoApplication injectPxigoApplication(PxigoApplication pxigoApplication) {
            // The Android injector is set first, followed by the device database and the UI state
            // model.
            DaggerApplication_MembersInjector.injectAndroidInjector(pxigoApplication, this.dispatchingAndroidInjectorOfObject());
            PxigoApplication_MembersInjector.injectDeviceDb(pxigoApplication, this.iDeviceDb());
            // Read through uiStateModelProvider, the same provider that MainActivityComponentImpl
            // uses.
            PxigoApplication_MembersInjector.injectUiStateModel(pxigoApplication, this.uiStateModelProvider.get());
            return pxigoApplication;
        }
    }


    /**
     * Created for each PxigoService instance by ServiceComponentFactory. It builds its own
     * NotificationProxy and CentralHost providers over the parent's shared ones.
     */
    public static final class ServiceComponentImpl implements ServiceComponent {
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ServiceComponentImpl serviceComponentImpl = this;
        private Provider<NotificationProxy> notificationProxyProvider;
        private CentralHost_Factory centralHostProvider;
        private Provider<CentralHostFactory> centralHostFactoryProvider;

        public ServiceComponentImpl(ApplicationComponentImpl applicationComponentImpl, PxigoService pxigoService, int i) {
            this(applicationComponentImpl, pxigoService);
        }

        private ServiceComponentImpl(ApplicationComponentImpl applicationComponentImpl1, PxigoService pxigoService1) {
            this.applicationComponentImpl = applicationComponentImpl1;
            // The service argument is passed on, but initialize only reads the parent's providers.
            this.initialize(pxigoService1);
        }

        public void inject(PxigoService pxigoService) {
            this.injectPxigoService(pxigoService);
        }

        private void initialize(PxigoService pxigoService) {
            // notificationProxyProvider has to be assigned before the next line, which passes it
            // into CentralHost_Factory.
            this.notificationProxyProvider = NotificationProxy_Factory.create(ApplicationComponentImpl.getApplicationProvider(this.applicationComponentImpl));
            // Version and source information get new factory providers here. Every other input
            // comes from the parent component.
            this.centralHostProvider = CentralHost_Factory.create(this.notificationProxyProvider, ApplicationComponentImpl.getDeviceDbProvider(this.applicationComponentImpl), ApplicationComponentImpl.getFsDbProvider(this.applicationComponentImpl), ApplicationComponentImpl.getClipboardDbProvider(this.applicationComponentImpl), ApplicationComponentImpl.getProgressInfoProvider(this.applicationComponentImpl), ApplicationModule_ProvideVersionInformationFactory.create(), ApplicationModule_ProvideSourceInformationFactory.create());
            this.centralHostFactoryProvider = CentralHostFactory_Impl.createFactoryProvider(this.centralHostProvider);
        }

        private PxigoService injectPxigoService(PxigoService pxigoService) {
            PxigoService_MembersInjector.injectSetTimberLog(pxigoService, ApplicationComponentImpl.getTimberLog(this.applicationComponentImpl));
            // get() is called on each injection, so every injected service receives the value
            // current at that moment.
            PxigoService_MembersInjector.injectSetCentralHostFactory(pxigoService, this.centralHostFactoryProvider.get());
            PxigoService_MembersInjector.injectSetDeviceDb(pxigoService, ApplicationComponentImpl.getDeviceDb(this.applicationComponentImpl));
            return pxigoService;
        }
    }


    /**
     * Holds no providers of its own. Every binding is read from the parent component at injection
     * time.
     */
    public static final class MainActivityComponentImpl implements MainActivityComponent {
        private final ApplicationComponentImpl applicationComponentImpl;
        private final MainActivityComponentImpl mainActivityComponentImpl = this;

        public MainActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl, PxigoMainActivity pxigoMainActivity, int i) {
            this(applicationComponentImpl, pxigoMainActivity);
        }

        private MainActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl1, PxigoMainActivity pxigoMainActivity1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }

        public void inject(PxigoMainActivity pxigoMainActivity) {
            this.injectPxigoMainActivity(pxigoMainActivity);
        }

        private PxigoMainActivity injectPxigoMainActivity(PxigoMainActivity pxigoMainActivity) {
            // The parent's progressInfoProvider is read here, the same one used for services and
            // the share activity.
            PxigoMainActivity_MembersInjector.injectProgressInfo(pxigoMainActivity, (ProgressInfo) ApplicationComponentImpl.getProgressInfoProvider(this.applicationComponentImpl).get());
            PxigoMainActivity_MembersInjector.injectNotificationProxy(pxigoMainActivity, this.notificationProxy());
            PxigoMainActivity_MembersInjector.injectVersionInfo(pxigoMainActivity, ApplicationModule_ProvideVersionInformationFactory.provideVersionInformation());
            PxigoMainActivity_MembersInjector.injectSourceInfo(pxigoMainActivity, ApplicationModule_ProvideSourceInformationFactory.provideSourceInformation());
            PxigoMainActivity_MembersInjector.injectUiStateModel(pxigoMainActivity, (UiStateModel) ApplicationComponentImpl.getUiStateModelProvider(this.applicationComponentImpl).get());
            PxigoMainActivity_MembersInjector.injectFileDb(pxigoMainActivity, ApplicationComponentImpl.getFileRepo(this.applicationComponentImpl));
            PxigoMainActivity_MembersInjector.injectClipboardDb(pxigoMainActivity, ApplicationComponentImpl.getClipboardRepo(this.applicationComponentImpl));
            PxigoMainActivity_MembersInjector.injectDeviceDb(pxigoMainActivity, ApplicationComponentImpl.getDeviceDb(this.applicationComponentImpl));
            return pxigoMainActivity;
        }

        /**
         * Builds a NotificationProxy directly from the application on every call, bypassing
         * NotificationProxy_Factory.
         */
        private NotificationProxy notificationProxy() {
            return new NotificationProxy(ApplicationComponentImpl.getApplication(this.applicationComponentImpl));
        }
    }

    public static final class ShareIntentHandleActivityComponentFactory implements ShareIntentHandleActivityComponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        public ShareIntentHandleActivityComponentFactory(ApplicationComponentImpl applicationComponentImpl, int i) {
            this(applicationComponentImpl);
        }

        public ShareIntentHandleActivityComponent create(ShareIntentHandleActivity activity) {
            // getClass() rejects a null activity with a NullPointerException before a component is
            // built.
            activity.getClass();
            return new ShareIntentHandleActivityComponentImpl(this.applicationComponentImpl, activity, 0);
        }

        private ShareIntentHandleActivityComponentFactory(ApplicationComponentImpl applicationComponentImpl1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }
    }
    /**
     * Injects only a NotificationProxy and the parent's ProgressInfo into the share activity.
     */
    public static final class ShareIntentHandleActivityComponentImpl implements ShareIntentHandleActivityComponent {
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ShareIntentHandleActivityComponentImpl shareIntentHandleActivityComponentImpl = this;

        public ShareIntentHandleActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl, ShareIntentHandleActivity shareIntentHandleActivity, int i) {
            this(applicationComponentImpl, shareIntentHandleActivity);
        }

        private ShareIntentHandleActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl1, ShareIntentHandleActivity shareIntentHandleActivity1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }

        public void inject(ShareIntentHandleActivity shareIntentHandleActivity) {
            this.injectShareIntentHandleActivity(shareIntentHandleActivity);
        }

        private ShareIntentHandleActivity injectShareIntentHandleActivity(ShareIntentHandleActivity shareIntentHandleActivity) {
            ShareIntentHandleActivity_MembersInjector.injectNotificationProxy(shareIntentHandleActivity, notificationProxy());
            ShareIntentHandleActivity_MembersInjector.injectProgressInfo(shareIntentHandleActivity, (ProgressInfo) ApplicationComponentImpl.getProgressInfoProvider(applicationComponentImpl).get());
            return shareIntentHandleActivity;
        }

        private NotificationProxy notificationProxy() {
            return new NotificationProxy(ApplicationComponentImpl.getApplication(applicationComponentImpl));
        }
    }

    public static final class GoDocumentProviderSubcomponentFactory implements GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        public GoDocumentProviderSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl, int i) {
            this(applicationComponentImpl);
        }

        public GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent create(GoDocumentProvider provider) {
            // getClass() rejects a null provider with a NullPointerException before a subcomponent
            // is built.
            provider.getClass();
            return new GoDocumentProviderSubcomponentImpl(this.applicationComponentImpl, provider, 0);
        }

        private GoDocumentProviderSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }

    }

    public static final class GoDocumentProviderSubcomponentImpl implements GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent {
        private final ApplicationComponentImpl applicationComponentImpl;
        private final GoDocumentProviderSubcomponentImpl goDocumentProviderSubcomponentImpl = this;

        public GoDocumentProviderSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, GoDocumentProvider goDocumentProvider, int i) {
            this(applicationComponentImpl, goDocumentProvider);
        }

        private GoDocumentProviderSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl1, GoDocumentProvider goDocumentProvider1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }

        public void inject(GoDocumentProvider goDocumentProvider) {
            this.injectGoDocumentProvider(goDocumentProvider);
        }

        /**
         * The file repository comes through the parent's module method, and the document resource
         * comes from a static module call.
         */
        private GoDocumentProvider injectGoDocumentProvider(GoDocumentProvider goDocumentProvider) {
            GoDocumentProvider_MembersInjector.injectFileDb(goDocumentProvider, ApplicationComponentImpl.getFileRepo(applicationComponentImpl));
            GoDocumentProvider_MembersInjector.injectDocResource(goDocumentProvider, ApplicationModule_ProvideDocumentProviderResourceFactory.provideDocumentProviderResource());
            return goDocumentProvider;
        }
    }

    public static final class ServiceComponentFactory implements ServiceComponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        public ServiceComponentFactory(ApplicationComponentImpl applicationComponentImpl, int i) {
            this(applicationComponentImpl);
        }

        public ServiceComponent create(PxigoService service) {
            // getClass() rejects a null service with a NullPointerException before a subcomponent
            // is built.
            service.getClass();
            return new ServiceComponentImpl(this.applicationComponentImpl, service, 0);
        }

        private ServiceComponentFactory(ApplicationComponentImpl applicationComponentImpl1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }

    }

    public static final class MainActivityComponentFactory implements MainActivityComponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        public MainActivityComponentFactory(ApplicationComponentImpl applicationComponentImpl, int i) {
            this(applicationComponentImpl);
        }

        public MainActivityComponent create(PxigoMainActivity activity) {
            // getClass() rejects a null activity with a NullPointerException before a component is
            // built.
            activity.getClass();
            return new MainActivityComponentImpl(this.applicationComponentImpl, activity, 0);
        }

        private MainActivityComponentFactory(ApplicationComponentImpl applicationComponentImpl1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }

    }
}
