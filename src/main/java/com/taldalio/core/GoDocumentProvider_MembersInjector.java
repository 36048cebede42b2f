/*
 * Dagger members injector that fills the fileDb and docResource fields of a GoDocumentProvider
 * from two providers.
 */
package com.taldalio.core;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.taldalio.fshelper.db.IFileRepo;

public final class GoDocumentProvider_MembersInjector implements MembersInjector<GoDocumentProvider> {
  /**
   * Raw Provider; each get() result is cast to IFileRepo during injection, so a provider of
   * another type fails with ClassCastException.
   */
  private final Provider fileDbProvider;

  private final Provider docResourceProvider;

  public GoDocumentProvider_MembersInjector(Provider fileDbProvider,
      Provider docResourceProvider) {
    this.fileDbProvider = fileDbProvider;
    this.docResourceProvider = docResourceProvider;
  }

  public static MembersInjector<GoDocumentProvider> create(Provider fileDbProvider,
      Provider docResourceProvider) {
    return new GoDocumentProvider_MembersInjector(fileDbProvider, docResourceProvider);
  }


  /**
   * Calls get() on both providers on every injection, so the providers' scoping decides whether
   * instances are shared; fileDb is assigned before docResource.
   */
  @Override
  public void injectMembers(GoDocumentProvider instance) {
    injectFileDb(instance, (IFileRepo) fileDbProvider.get());
    injectDocResource(instance, (IDocResource) docResourceProvider.get());
  }

  /**
   * Static so component code can inject without an injector instance; it writes the field
   * directly, so the field cannot be private.
   */
  public static void injectFileDb(GoDocumentProvider instance, IFileRepo fileDb) {
    instance.fileDb = fileDb;
  }

  public static void injectDocResource(GoDocumentProvider instance, IDocResource docResource) {
    instance.docResource = docResource;
  }
}
