/*
 * Declares one factory method that an implementation uses to supply a GoDocumentProvider.
 */
package com.taldalio.core

interface GoDocumentProviderBindingModule {
    fun provideGoDocumentProvider(): GoDocumentProvider
}
