/*
 * Groups resource ids into nested array and string classes. The fields are plain static ints, and
 * each class has a private constructor, so none can be instantiated from outside.
 */
package com.taldalio.log_utils;

public final class R {

    private R() {
    }

    public static final class array {

        public static int mail_list = 2130903046;

        private array() {
        }
    }

    public static final class string {

        public static int contact_person_1 = 2131755562;

        public static int contact_person_2 = 2131755563;

        public static int contact_person_3 = 2131755564;

        private string() {
        }
    }
}
