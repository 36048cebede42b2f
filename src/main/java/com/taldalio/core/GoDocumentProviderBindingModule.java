/*
 * Single-method interface whose implementers supply a GoDocumentProvider on request, without
 * arguments.
 */
package com.taldalio.core;

public interface GoDocumentProviderBindingModule {

    GoDocumentProvider provideGoDocumentProvider();
}
