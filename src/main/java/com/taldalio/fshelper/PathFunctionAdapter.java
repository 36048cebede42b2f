/*
 * Binds a path to one of four static callbacks so it can be passed as a Kotlin Function1; invoke
 * supplies the stored path as the first argument and the caller's value as the second.
 */
package com.taldalio.fshelper;

import kotlin.jvm.functions.Function1;

import java.nio.file.Path;

// Dispatches to one of several path lambda bodies, chosen by the index given at construction.
public final class PathFunctionAdapter implements Function1 {

    /**
     * Set from destPath and passed to each body as its first argument.
     */
    public final Path receiver;
    public final int arity;

    public PathFunctionAdapter(Path destPath, int arity) {
        super();
        this.arity = arity;
        this.receiver = destPath;
    }

    @Override
    public final Object invoke(Object args) {
        switch (arity) {
            case 0: {
                final String param = (String) args;
                return FileTools$loadFileList$2.acceptName(receiver, param);
            }
            case 1: {
                final String param = (String) args;
                return FileTools$loadFileList$2.acceptChildName(receiver, param);
            }
            case 2: {
                final Path param = (Path) args;
                return FileTools$methodDeleteFiles$2$pathSequence$1.isSamePath(receiver, param);
            }
            // Any arity other than 0, 1 or 2 lands here and expects a Path argument.
            default: {
                final Path param = (Path) args;
                return FileTools$methodExportFiles$2$sourcePathSequence$1.isSamePath(receiver, param);
            }
        }
    }
}
