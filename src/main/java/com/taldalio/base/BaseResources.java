/*
 * Integer resource ids grouped into drawable and string holders, with private constructors that
 * stop any holder from being instantiated.
 */
package com.taldalio.base;

public final class BaseResources {
    private BaseResources() {}

    public static final class drawable {
        /**
         * These fields are static but not final, so callers read their values at runtime instead
         * of having them inlined.
         */
        public static int appicon_sqaure = 2131230841;

        public static int appicon_square_c = 2131230843;

        public static int notification = 2131230991;
        private drawable() {}
    }

    public static final class string {

        public static int PhoneOriginResolution = 2131755319;

        public static int app_name = 2131755514;

        public static int cameraVirtual = 2131755534;

        public static int cameraWindow = 2131755535;

        public static int mirrorVirtual = 2131755700;

        public static int mirrorWindow = 2131755701;

        public static int reopen_wifi = 2131755779;

        public static int storage_directory = 2131755793;
        private string() {}
    }
}
