/*
 * Holds a file entry's name, size and type; toString prints them as "type, size, name".
 */
package com.taldalio.fshelper

data class MsgFileInfo(val name: String, val size: Long, val type: MsgFileInfoType) {
    /**
     * Mixes the three fields with multiplier 31, the same fields data-class equality compares.
     */
    override fun hashCode(): Int {
        return (name.hashCode() * 31 + size.hashCode()) * 31 + type.hashCode()
    }

    override fun toString(): String {
        return "$type, $size, $name"
    }
}
