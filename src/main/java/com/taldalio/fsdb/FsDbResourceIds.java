package com.taldalio.fsdb;

// Resource holder of this library; it defines no resources.
public final class FsDbResourceIds {

    private FsDbResourceIds() { } // prevent constructing.
}
