package com.taldalio.core

import F7.w_2

data class PoolMsgScope(val scope: w_2) : PoolMsg
