/*
 * Internal message wrapping a NetworkReport; equality follows the report.
 */
package com.taldalio.display_mirror

import com.taldalio.network.NetworkReport

internal data class MMsgConnectivityReport(val report: NetworkReport) : MMsg
