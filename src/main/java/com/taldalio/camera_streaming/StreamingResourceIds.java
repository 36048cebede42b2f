/*
 * Holds integer resource identifiers as static fields of nested classes named after their resource
 * type: string, color, drawable and style. Code reads them as, for example,
 * StreamingResourceIds.string.ConfirmBtn. Every class has a private constructor, so none of them
 * is ever instantiated.
 */
package com.taldalio.camera_streaming;

/**
 * 資源 ID 常量。
 */
public final class StreamingResourceIds {
    private StreamingResourceIds() {
    }

    public static final class string {
        private string() {
        }

        public static int ConfirmBtn = 2131755086;
        public static int DiagNotUseSplit = 2131755184;
        public static int notSupportSplitViewMode = 2131755782;
        public static int title_activity_main = 2131755817;
    }

    public static final class color {
        private color() {
        }

        public static int go_color = 2131099757;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int close = 2131230865;
        public static int switch_camera = 2131231021;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_PXIGo = 2131821217;
    }
}
