/*
 * Makes ProgressInfo objects: create() returns one shared factory, while get() builds a new
 * ProgressInfo each time, leaving caching to the caller.
 */
package com.drarivel.fusion;

import dagger.internal.Factory;

public final class ProgressInfo_Factory implements Factory<ProgressInfo> {
    public ProgressInfo get() {
        return newInstance();
    }

    public static ProgressInfo_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ProgressInfo newInstance() {
        return new ProgressInfo();
    }

    /**
     * The JVM initializes this holder class on first access, so INSTANCE is created lazily and
     * only once.
     */
    public static final class InstanceHolder {
        private static final ProgressInfo_Factory INSTANCE = new ProgressInfo_Factory();

        private InstanceHolder() {
        }
    }
}
