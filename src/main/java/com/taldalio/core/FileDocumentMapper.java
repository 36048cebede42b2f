/*
 * Wraps GoDocumentProvider.getLastModified as a Function1 over File arguments; any other argument
 * type fails the cast.
 */
package com.taldalio.core;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class FileDocumentMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return GoDocumentProvider.getLastModified((File) obj);
    }
}
