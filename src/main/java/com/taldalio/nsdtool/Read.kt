package com.taldalio.nsdtool

import helper.ComposeDialogHelper
import java.nio.ByteBuffer

internal data class Read(val buffer: ByteBuffer,val tag:Long = ComposeDialogHelper.nextTag() ):OpType
