/*
 * Holds integer resource identifiers as static fields, grouped by resource type into the nested
 * drawable and string holder classes. Callers read them as, for example,
 * AppResourceIds.string.app_name. Each class has a private constructor, so none of them is ever
 * instantiated.
 */
package com.taldalio.base;

/**
 * 資源 ID 常量。
 */
public final class AppResourceIds {
    private AppResourceIds() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int appicon_sqaure = 2131230841;
        public static int appicon_square_c = 2131230843;
    }

    public static final class string {
        private string() {
        }

        public static int PhoneOriginResolution = 2131755331;
        public static int app_name = 2131755531;
        public static int mirrorVirtual = 2131755717;
        public static int mirrorWindow = 2131755718;
        public static int cameraVirtual = 2131755551;
        public static int cameraWindow = 2131755552;
        public static int storage_directory = 2131755811;
        public static int reopen_wifi = 2131755796;
    }
}
