/*
 * Integer resource ids for two drawables, four strings and one style, each group in a nested
 * holder with a private constructor. The fields are static but not final, so callers read them at
 * runtime.
 */
package com.taldalio.camera_streaming;

public final class StreamingResources {
    private StreamingResources() {}

    public static final class drawable {
        public static int close = 2131230864;

        public static int switch_camera = 2131231021;
        private drawable() {}
    }

    public static final class string {

        public static int ConfirmBtn = 2131755086;

        public static int DiagNotUseSplit = 2131755177;

        public static int notSupportSplitViewMode = 2131755765;

        public static int title_activity_main = 2131755799;
        private string() {}
    }

    public static final class style {
        public static int Theme_PXIGo = 2131821217;
        private style() {}
    }
}
