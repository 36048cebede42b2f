package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode

// Message with MainResponseCode
internal data class ResponseMain(val mainResponseCode: MainResponseCode): MainControl
