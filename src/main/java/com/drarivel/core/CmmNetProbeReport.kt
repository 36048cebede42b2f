/*
 * Wraps one network report so it can travel as a CMM value.
 */
package com.drarivel.core

import com.taldalio.network.NetworkReport

internal data class CmmNetProbeReport(val report: NetworkReport) : CMM
