/*
 * Exposes the resource identifier sender_clazz in a nested string class; neither class can be
 * instantiated.
 */
package com.taldalio.aliyun;

public final class AliyunResources {
    private AliyunResources() {}

    public static final class string {
        private string() {}

        public static int sender_clazz = 2131755804;
    }
}
