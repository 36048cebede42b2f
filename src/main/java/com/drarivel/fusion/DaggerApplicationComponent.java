/*
 * Builds the dependency graph for the app. Factory.create makes one ApplicationComponentImpl
 * around the PxigoApplication, and its initialize step wires the providers that the other
 * component classes read through its static accessors. Its injector map routes PxigoMainActivity,
 * PxigoService, GoDocumentProvider and ShareIntentHandleActivity to their own factories. Each
 * factory creates a small component that fills that object's fields from the shared graph.
 * UiStateModel, ProgressInfo and TimberLogImplementation are cached once per
 * ApplicationComponentImpl, so every injected object sees the same instances, while the database,
 * repository and NotificationProxy bindings are requested again on each injection. The constructor
 * runs initialize, so the providers exist before inject can be called.
 */
package com.drarivel.fusion;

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
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry point and holder for the component classes; the private constructor means callers start
 * from factory().
 */
public final class DaggerApplicationComponent {
    private DaggerApplicationComponent() {
    }

    /**
     * Returns a new Factory on each call; the graph itself is built only when create is called.
     */
    public static ApplicationComponent.ApplicationComponentFactory factory() {
        return new Factory();
    }

    public static final class Factory implements ApplicationComponent.ApplicationComponentFactory {
        private Factory() {
        }

        /**
         * Calling getClass() on the argument throws NullPointerException for a null application
         * before any wiring starts, so the graph is never built around null.
         */
        public ApplicationComponent create(PxigoApplication application) {
            application.getClass();
            return new ApplicationComponentImpl(application, 0);
        }
    }

    /**
     * Root of the graph: it holds the application and the provider fields that the service and
     * per-object components read through the static accessors below, so one instance backs
     * everything it injects.
     */
    public static final class ApplicationComponentImpl implements ApplicationComponent {
        private final PxigoApplication application;
        private final ApplicationComponentImpl applicationComponentImpl = this;
        /**
         * These four subcomponent factory providers are the values of the injector map; each get()
         * returns a fresh factory bound to this component.
         */
        private Provider<MainActivityComponent.Factory> mainActivityComponentFactoryProvider;
        private Provider<ServiceComponent.Factory> serviceComponentFactoryProvider;
        private Provider<GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent.Factory> goDocumentProviderSubcomponentFactoryProvider;
        private Provider<ShareIntentHandleActivityComponent.Factory> shareIntentHandleActivityComponentFactoryProvider;
        /**
         * Adapts applicationProvider to the plain Application type, so the device, file and
         * clipboard factories and TimberLogImplementation can depend on Application rather than
         * PxigoApplication.
         */
        private Provider<Application> provideApplicationProvider;
        private Provider<IDeviceDb> provideDeviceDbProvider;
        private Provider<PxigoApplication> applicationProvider;
        /**
         * Because these three pass through DoubleCheck.provider, the first get() creates the
         * object and later calls return that same object for the life of this component.
         */
        private Provider<UiStateModel> uiStateModelProvider;
        private Provider<ProgressInfo> progressInfoProvider;
        private Provider<TimberLogImplementation> timberLogImplementationProvider;
        private Provider<IFileRepo> provideFsDbProvider;
        private Provider<IClipboardRepo> provideClipboardDbProvider;

        public ApplicationComponentImpl(PxigoApplication application, int i) {
            this(application);
        }

        /**
         * Stores the application before initialize runs, since application() and getApplication
         * read this field; initialize receives the same reference.
         */
        private ApplicationComponentImpl(PxigoApplication application1) {
            this.application = application1;
            this.initialize(application1);
        }

        /**
         * Fills the application's android injector, device database and UiStateModel; see
         * injectPxigoApplication for the order.
         */
        public void inject(PxigoApplication application) {
            this.injectPxigoApplication(application);
        }

        /**
         * These static accessors let the sibling component classes reach this component's private
         * providers and provision methods. The Provider-returning ones hand out the shared
         * provider objects, so callers get the same cached UiStateModel and ProgressInfo.
         */
        public static Provider<PxigoApplication> getApplicationProvider(ApplicationComponentImpl applicationComponentImpl) {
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
         * Calls the module method directly with application() instead of going through
         * provideDeviceDbProvider; both routes end in the same module method with the same
         * application.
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

        /**
         * The TimberLog is built from the cached TimberLogImplementation, so every caller passes
         * the same implementation object to the module.
         */
        public static TimberLog getTimberLog(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.timberLog();
        }

        // The map of the four injector factories, in the order the injector map iterates them.
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
            // Capacity 6 holds the four entries without a resize under the default load factor,
            // and LinkedHashMap keeps insertion order.
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>(6);
            // The raw Provider casts are needed because each field holds a provider of a specific
            // factory type, and Java generics are invariant, so there is no implicit conversion to
            // Provider<AndroidInjector.Factory<?>>.
            map.put(PxigoMainActivity.class, (Provider) this.mainActivityComponentFactoryProvider);
            map.put(PxigoService.class, (Provider) this.serviceComponentFactoryProvider);
            map.put(GoDocumentProvider.class, (Provider) this.goDocumentProviderSubcomponentFactoryProvider);
            map.put(ShareIntentHandleActivity.class, (Provider) this.shareIntentHandleActivityComponentFactoryProvider);
            return Collections.unmodifiableMap(map);
        }

        /**
         * Builds a new DispatchingAndroidInjector on each call. The class-keyed map is filled and
         * the string-keyed map is empty, so lookup works by class only; an object whose class is
         * not one of the four keys has no factory here.
         */
        private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors = this.mapOfClassOfAndProviderOfAndroidInjectorFactoryOf();
            return DispatchingAndroidInjector_Factory.newInstance(injectors, Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
        }

        /**
         * Each call goes through the module's provideApplication with the stored PxigoApplication,
         * the same path that provideApplicationProvider takes.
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

        /**
         * Order matters here. Each factory's create stores the provider objects it is given, so
         * applicationProvider must exist before provideApplicationProvider, and that provider must
         * exist before the device, file, clipboard and logging providers. Assigning a dependency
         * later would leave null inside the earlier factory.
         */
        private void initialize(PxigoApplication application) {
            // The anonymous providers read applicationComponentImpl, which is this component, at
            // get() time, and each call yields a new factory object.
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
            // Rejects a null application before it is wrapped, so applicationProvider.get() never
            // returns null.
            if (application == null) {
                throw new NullPointerException("instance cannot be null");
            }
            // InstanceFactory returns this same application object on every get().
            this.applicationProvider = InstanceFactory.create(application);
            this.provideApplicationProvider = ApplicationModule_ProvideApplicationFactory.create(this.applicationProvider);
            this.provideDeviceDbProvider = ApplicationModule_ProvideDeviceDbFactory.create(this.provideApplicationProvider);
            // UiStateModel depends on both the application and the device database provider. It,
            // ProgressInfo and TimberLogImplementation pass through DoubleCheck.provider; the other providers
            // are used as returned by their factories.
            this.uiStateModelProvider = DoubleCheck.provider(UiStateModel_Factory.create(this.applicationProvider, this.provideDeviceDbProvider));
            this.progressInfoProvider = DoubleCheck.provider(ProgressInfo_Factory.create());

            this.timberLogImplementationProvider = DoubleCheck.provider(TimberLogImplementation_Factory.create(this.provideApplicationProvider));
            this.provideFsDbProvider = ApplicationModule_ProvideFsDbFactory.create(this.provideApplicationProvider);
            this.provideClipboardDbProvider = ApplicationModule_ProvideClipboardDbFactory.create(this.provideApplicationProvider);
        }

        /**
         * Sets the android injector first, then the device database from a direct module call,
         * then the cached UiStateModel. The first UiStateModel get also calls provideDeviceDb
         * through provideDeviceDbProvider to construct it.
         */
        private PxigoApplication injectPxigoApplication(PxigoApplication pxigoApplication) {
            DaggerApplication_MembersInjector.injectAndroidInjector(pxigoApplication, this.dispatchingAndroidInjectorOfObject());
            PxigoApplication_MembersInjector.injectDeviceDb(pxigoApplication, this.iDeviceDb());
            PxigoApplication_MembersInjector.injectUiStateModel(pxigoApplication, this.uiStateModelProvider.get());
            return pxigoApplication;
        }
    }


    /**
     * Created once per PxigoService by ServiceComponentFactory. Its own providers live as long as
     * this object, while the database and ProgressInfo providers are borrowed from the shared
     * ApplicationComponentImpl.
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
            // initialize reads applicationComponentImpl, so the field is assigned first.
            this.initialize(pxigoService1);
        }

        public void inject(PxigoService pxigoService) {
            this.injectPxigoService(pxigoService);
        }

        private void initialize(PxigoService pxigoService) {
            // NotificationProxy_Factory builds a new proxy on each get(); nothing in this chain
            // caches it.
            this.notificationProxyProvider = NotificationProxy_Factory.create(ApplicationComponentImpl.getApplicationProvider(this.applicationComponentImpl));
            // CentralHost_Factory receives seven providers: the notification proxy, the device,
            // file and clipboard repositories, the cached ProgressInfo shared with the activities,
            // and the version and source information factories.
            this.centralHostProvider = CentralHost_Factory.create(this.notificationProxyProvider, ApplicationComponentImpl.getDeviceDbProvider(this.applicationComponentImpl), ApplicationComponentImpl.getFsDbProvider(this.applicationComponentImpl), ApplicationComponentImpl.getClipboardDbProvider(this.applicationComponentImpl), ApplicationComponentImpl.getProgressInfoProvider(this.applicationComponentImpl), ApplicationModule_ProvideVersionInformationFactory.create(), ApplicationModule_ProvideSourceInformationFactory.create());
            // Wraps the CentralHost factory in a provider of CentralHostFactory, which
            // injectPxigoService reads.
            this.centralHostFactoryProvider = CentralHostFactory_Impl.createFactoryProvider(this.centralHostProvider);
        }

        /**
         * The log and device database come from direct module calls on the shared component. The
         * CentralHostFactory comes from this component's own provider, so each service instance
         * gets one from its own chain.
         */
        private PxigoService injectPxigoService(PxigoService pxigoService) {
            PxigoService_MembersInjector.injectSetTimberLog(pxigoService, ApplicationComponentImpl.getTimberLog(this.applicationComponentImpl));
            PxigoService_MembersInjector.injectSetCentralHostFactory(pxigoService, this.centralHostFactoryProvider.get());
            PxigoService_MembersInjector.injectSetDeviceDb(pxigoService, ApplicationComponentImpl.getDeviceDb(this.applicationComponentImpl));
            return pxigoService;
        }
    }


    /**
     * Injects a PxigoMainActivity; it keeps no providers of its own and reads all shared state
     * from ApplicationComponentImpl at inject time.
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

        /**
         * ProgressInfo and UiStateModel come from the cached application providers, so the
         * activity shares them with the service, the share activity and the application; the casts
         * are needed because those accessors return a raw Provider. NotificationProxy, version and
         * source information and the three repositories are obtained anew on each injection.
         */
        private PxigoMainActivity injectPxigoMainActivity(PxigoMainActivity pxigoMainActivity) {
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
         * Builds a new NotificationProxy on each call from the stored application, calling its
         * constructor directly rather than going through NotificationProxy_Factory.
         */
        private NotificationProxy notificationProxy() {
            return new NotificationProxy(ApplicationComponentImpl.getApplication(this.applicationComponentImpl));
        }
    }

    /**
     * Factory for the share-handling activity's component. create rejects a null activity through
     * getClass() and binds the new component to the shared graph.
     */
    public static final class ShareIntentHandleActivityComponentFactory implements ShareIntentHandleActivityComponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        public ShareIntentHandleActivityComponentFactory(ApplicationComponentImpl applicationComponentImpl, int i) {
            this(applicationComponentImpl);
        }

        public ShareIntentHandleActivityComponent create(ShareIntentHandleActivity activity) {
            activity.getClass();
            return new ShareIntentHandleActivityComponentImpl(this.applicationComponentImpl, activity, 0);
        }

        private ShareIntentHandleActivityComponentFactory(ApplicationComponentImpl applicationComponentImpl1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }
    }
    /**
     * Gives a ShareIntentHandleActivity a new NotificationProxy and the shared, cached
     * ProgressInfo, and nothing else.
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

    /**
     * create rejects a null provider through getClass() and returns a component bound to the
     * shared graph.
     */
    public static final class GoDocumentProviderSubcomponentFactory implements GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        public GoDocumentProviderSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl, int i) {
            this(applicationComponentImpl);
        }

        public GoDocumentProviderBindingModule_ProvideGoDocumentProvider.GoDocumentProviderSubcomponent create(GoDocumentProvider provider) {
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
         * Gives a GoDocumentProvider the file repository from the shared graph and the module's
         * document resource; neither is cached across injections here.
         */
        private GoDocumentProvider injectGoDocumentProvider(GoDocumentProvider goDocumentProvider) {
            GoDocumentProvider_MembersInjector.injectFileDb(goDocumentProvider, ApplicationComponentImpl.getFileRepo(applicationComponentImpl));
            GoDocumentProvider_MembersInjector.injectDocResource(goDocumentProvider, ApplicationModule_ProvideDocumentProviderResourceFactory.provideDocumentProviderResource());
            return goDocumentProvider;
        }
    }

    /**
     * Produced by serviceComponentFactoryProvider. Each create builds a ServiceComponentImpl, and
     * with it a new CentralHost factory chain for that service.
     */
    public static final class ServiceComponentFactory implements ServiceComponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        public ServiceComponentFactory(ApplicationComponentImpl applicationComponentImpl, int i) {
            this(applicationComponentImpl);
        }

        public ServiceComponent create(PxigoService service) {
            service.getClass();
            return new ServiceComponentImpl(this.applicationComponentImpl, service, 0);
        }

        private ServiceComponentFactory(ApplicationComponentImpl applicationComponentImpl1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }

    }

    /**
     * Produced by mainActivityComponentFactoryProvider. Each create null-checks the activity
     * through getClass() and returns a component bound to the shared graph.
     */
    public static final class MainActivityComponentFactory implements MainActivityComponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        public MainActivityComponentFactory(ApplicationComponentImpl applicationComponentImpl, int i) {
            this(applicationComponentImpl);
        }

        public MainActivityComponent create(PxigoMainActivity activity) {
            activity.getClass();
            return new MainActivityComponentImpl(this.applicationComponentImpl, activity, 0);
        }

        private MainActivityComponentFactory(ApplicationComponentImpl applicationComponentImpl1) {
            this.applicationComponentImpl = applicationComponentImpl1;
        }

    }
}
