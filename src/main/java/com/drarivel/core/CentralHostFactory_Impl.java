package com.drarivel.core;

import dagger.internal.InstanceFactory;
import javax.inject.Provider;

import com.taldalio.log_utils.LogHelper;

/**
 * Factory implementation that delegates creation to {@link CentralHost_Factory}.
 */
public final class CentralHostFactory_Impl implements CentralHostFactory {
  private final CentralHost_Factory delegateFactory;

  public CentralHostFactory_Impl(CentralHost_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CentralHost create(PxigoService base, LogHelper<PxigoService> helper) {
    // Every call reaches new CentralHost through the delegate, so nothing is cached between calls.
    return delegateFactory.get(base, helper);
  }

  /**
   * Both static creators wrap a fresh instance with InstanceFactory and differ only in the declared
   * return type.
   */
  public static Provider create(CentralHost_Factory delegateFactory) {
    return InstanceFactory.create(new CentralHostFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider createFactoryProvider(
      CentralHost_Factory delegateFactory) {
    return InstanceFactory.create(new CentralHostFactory_Impl(delegateFactory));
  }
}
