/*
 * Declares a Dagger binding that exposes the GoDocumentProvider subcomponent factory as an
 * AndroidInjector.Factory, so Dagger's Android support can inject GoDocumentProvider instances.
 */
package com.taldalio.core;

import dagger.android.AndroidInjector;

/** Binds the injector factory for GoDocumentProvider. */
public abstract class GoDocumentProviderBindingModule_ProvideGoDocumentProvider {
  private GoDocumentProviderBindingModule_ProvideGoDocumentProvider() {}

  public abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(GoDocumentProviderSubcomponent.Factory builder);

  /**
   * Injector type for GoDocumentProvider; its nested Factory is the input of the binding above.
   */
  public interface GoDocumentProviderSubcomponent extends AndroidInjector<GoDocumentProvider> {
    interface Factory extends AndroidInjector.Factory<GoDocumentProvider> {}
  }
}
