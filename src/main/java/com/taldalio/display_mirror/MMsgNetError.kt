package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo

/**
 * Reports a network failure for one NetIo, with no error detail attached.
 */
data class MMsgNetError(val io: NetIo) : MMsg
