/*
 * Pairs a source tag with a handler for nullable byte arrays, and adds no members to
 * ApModeRecordBase2.
 */
package com.taldalio.core

class ConnectedWifiDirectDeviceRecord2(
        val sourceTag: String,
        val handler: (ByteArray?) -> Unit) : ApModeRecordBase2 {

}
