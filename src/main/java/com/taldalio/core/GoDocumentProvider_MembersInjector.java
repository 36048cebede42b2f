package com.taldalio.core;

import com.taldalio.fshelper.db.IFileRepo;

public final class GoDocumentProvider_MembersInjector implements O5.a_2 {
  private final Q5.a_2 fileDbProvider;

  private final Q5.a_2 docResourceProvider;

  public GoDocumentProvider_MembersInjector(Q5.a_2 fileDbProvider,
      Q5.a_2 docResourceProvider) {
    this.fileDbProvider = fileDbProvider;
    this.docResourceProvider = docResourceProvider;
  }

  public static O5.a_2 create(Q5.a_2 fileDbProvider,
      Q5.a_2 docResourceProvider) {
    return new GoDocumentProvider_MembersInjector(fileDbProvider, docResourceProvider);
  }

  @Override
  public void injectMembers(Object instance) {
    // Untyped entry point; anything but a GoDocumentProvider fails here with ClassCastException.
    injectMembers((GoDocumentProvider) instance);
  }

  /**
   * Both providers are asked again on every call, and fileDb is set before docResource.
   */
  public void injectMembers(GoDocumentProvider instance) {
    // A provider that yields another type fails this cast at runtime.
    injectFileDb(instance, (IFileRepo) fileDbProvider.get());
    injectDocResource(instance, (IDocResource) docResourceProvider.get());
  }

  public static void injectFileDb(GoDocumentProvider instance, IFileRepo fileDb) {
    instance.fileDb = fileDb;
  }

  public static void injectDocResource(GoDocumentProvider instance, IDocResource docResource) {
    instance.docResource = docResource;
  }
}
