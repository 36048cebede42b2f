/*
 * Declares the singleton Dagger graph that injects PxigoApplication, combining Android injection
 * support with application, activity, service, document-provider and share-intent binding modules.
 */
package com.drarivel.fusion

import com.drarivel.core.ServiceBindingModule
import com.taldalio.core.GoDocumentProviderBindingModule
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

/**
 * Singleton-scoped graph whose modules supply every binding injected into PxigoApplication.
 */
@Component(
	modules = [
		AndroidSupportInjectionModule::class,
		ApplicationModule::class,
		MainActivityBindingModule::class,
		ServiceBindingModule::class,
		GoDocumentProviderBindingModule::class,
		ShareIntentHandleActivityBindingModule::class,
	],
)
@Singleton
interface ApplicationComponent : AndroidInjector<PxigoApplication> {
	
	/**
	 * The factory receives the PxigoApplication instance; ApplicationModule then exposes that same
	 * instance as Application.
	 */
	@Component.Factory
	interface ApplicationComponentFactory : AndroidInjector.Factory<PxigoApplication>
}
