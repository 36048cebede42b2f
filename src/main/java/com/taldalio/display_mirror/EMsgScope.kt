package com.taldalio.display_mirror

import F7.w_2

internal data class EMsgScope(val scope: w_2<*>): EMsg
