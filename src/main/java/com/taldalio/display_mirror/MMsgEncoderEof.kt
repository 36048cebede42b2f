/*
 * An MMsg carrying one NetIo; data class equality compares only that io.
 */
package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo

data class MMsgEncoderEof(val io: NetIo) : MMsg
