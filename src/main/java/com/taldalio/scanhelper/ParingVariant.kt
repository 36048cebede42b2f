/*
 * Maps integer pairing variant codes 0 to 7 to readable constant names; looking up any other code
 * in the map yields null.
 */
package com.taldalio.scanhelper

object ParingVariant {
    val pairing_variant_map = mapOf(
        0  to "PAIRING_VARIANT_PIN",
        1  to "PAIRING_VARIANT_PASSKEY",
        2  to "PAIRING_VARIANT_PASSKEY_CONFIRMATION",
        3  to "PAIRING_VARIANT_CONSENT",
        4  to "PAIRING_VARIANT_DISPLAY_PASSKEY",
        5  to "PAIRING_VARIANT_DISPLAY_PIN",
        6  to "PAIRING_VARIANT_OOB_CONSENT",
        7  to "PAIRING_VARIANT_PIN_16_DIGITS",
    )
}
