package com.taldalio.core

import i6.k

internal data class QueryApInfo2(val sourceTag: String, val handler: k): ApMsg
