package com.drarivel.fusion

import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

/**
 * Singleton-scoped graph whose two modules supply every binding injected into PxigoApplication.
 */
@Component(
	modules = [
		AndroidSupportInjectionModule::class,
		ApplicationModule::class,
	],
)
@Singleton
interface ApplicationComponent : AndroidInjector<PxigoApplication> {
	
	@Component.Factory
	interface ApplicationComponentFactory : AndroidInjector.Factory<PxigoApplication>
}
