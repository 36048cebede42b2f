/*
 * Declares one Boolean query, readStartScanCheckFlag, for implementers to supply.
 */
package com.taldalio.core

interface ExtInfo {
    fun readStartScanCheckFlag(): Boolean
}
