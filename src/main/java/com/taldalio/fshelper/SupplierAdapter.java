package com.taldalio.fshelper;

import kotlin.jvm.functions.Function0;

// Dispatches to one of several no-argument lambda bodies, chosen by the index given at construction.
public final class SupplierAdapter implements Function0 {

    public final int arity;

    public SupplierAdapter(int arity) {
        super();
        this.arity = arity;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached; each call runs the selected body again. Indexes 2 and up use the
        // default.
        switch (arity) {
            case 0: {
                return TransferTaskHelperKt$purgeDirectory$flow$1.createDefault();
            }
            case 1: {
                return StorageHelper.directoryAttribute();
            }
            default: {
                return TransferTaskHelper.createDirectoryAttribute();
            }
        }
    }
}
