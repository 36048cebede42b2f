package com.taldalio.log_utils;

public final class R {
    private R() {
    }

    public static final class array {
        public static int mail_list = 0x7f030006;

        private array() {
        }
    }

    public static final class string {
        public static int contact_person_1 = 0x7f10023b;
        public static int contact_person_2 = 0x7f10023c;
        public static int contact_person_3 = 0x7f10023d;

        private string() {
        }
    }
}
