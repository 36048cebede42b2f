/*
 * Callback for probe results. onProbeReport takes a report plus a continuation argument and
 * returns Object. onReportMismatch receives a connect key and two record tags.
 */
package com.taldalio.network;

import com.taldalio.common.ConnectKey;
import com.taldalio.devstub.RecordTag;

public interface NetCallback {

    Object onProbeReport(NetworkReport report, W5.c_2 continuation);

    void onReportMismatch(
            ConnectKey connectKey,
            RecordTag recordTag,
            RecordTag recordTag2
    );
}
