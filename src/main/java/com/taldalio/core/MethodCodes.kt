/*
 * Enumerates method codes and maps a raw integer back to its constant.
 */
package com.taldalio.core

/**
 * Method code
 *
 **/
enum class MethodCodes(val code: Int) {

    CheckNetworkConnectivity(0x01FF);

    companion object {
        /**
         * Unknown codes return null rather than throwing.
         */
        fun parse(code: Int): MethodCodes? {
            MethodCodes.values().forEach {
                if (code == it.code)
                    return@parse it
            }
            return null
        }
    }

}
