/*
 * Exposes the IDocResource binding for Dagger from a module method that needs no inputs. With no
 * state to hold, a single factory object serves every caller of create.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.taldalio.core.IDocResource;

public final class ApplicationModule_ProvideDocumentProviderResourceFactory implements Factory<IDocResource> {
  @Override
  public IDocResource get() {
    return provideDocumentProviderResource();
  }

  /**
   * Hands out the one shared factory; the holder class is initialized by the JVM on first access,
   * which makes creation lazy and thread-safe.
   */
  public static ApplicationModule_ProvideDocumentProviderResourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IDocResource provideDocumentProviderResource() {
    // A null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideDocumentProviderResource());
  }

  public static final class InstanceHolder {
    private static final ApplicationModule_ProvideDocumentProviderResourceFactory INSTANCE = new ApplicationModule_ProvideDocumentProviderResourceFactory();

    private InstanceHolder() {}
  }
}
