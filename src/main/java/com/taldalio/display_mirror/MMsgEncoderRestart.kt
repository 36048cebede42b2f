/*
 * An MMsg holding one NetIo; equals and hashCode derive from it alone.
 */
package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo

data class MMsgEncoderRestart(val io: NetIo) : MMsg
