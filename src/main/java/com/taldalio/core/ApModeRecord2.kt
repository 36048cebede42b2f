/*
 * Record pairing a source tag with a handler that takes nullable byte data.
 */
package com.taldalio.core

class ApModeRecord2(val sourceTag: String, val handler: (ByteArray?) -> Unit) : ApModeRecordBase2
