/*
 * Brings a token to exactly 16 characters.
 */
package com.taldalio.common

import timber.log.Timber

object TokenUtility {
    private const val ENCODING_LENGTH = 16

    fun randomIdAsByte(phoneToken: String): String {
        // Left-pads with '0', then keeps the first 16: "abc" gives 13 zeros plus "abc", and a
        // longer token is cut to its first 16.
        return (mutableListOf<Char>().apply {
            if (phoneToken.length < ENCODING_LENGTH) {
                repeat(ENCODING_LENGTH - phoneToken.length) {
                    add('0')
                }
            }
        }.joinToString("") + phoneToken)
            .substring(0, 16)
            .also {
                // The token value itself is kept out of the log.
                Timber.d("phoneToken :%s", "***")
            }
    }
}
