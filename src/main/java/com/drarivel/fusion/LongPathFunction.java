/*
 * Captures a long and hands it, with the single argument, to a log rotation path filter for caseId
 * 0. Any other caseId sends them to a MirrorService start-command filter.
 */
package com.drarivel.fusion;

import com.taldalio.display_mirror.MirrorService;

import kotlin.jvm.functions.Function1;

import java.nio.file.Path;

public final class LongPathFunction implements Function1 {
    // Selects which lambda body this instance runs.
    public final int caseId;
    public final long value;

    public LongPathFunction(int i, long j) {
        this.caseId = i;
        this.value = j;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return PxigoReleaseLog.rotationPathFilter(this.value, (Path) obj);
            default:
                // The argument stays boxed here, so a null Long reaches the filter as null.
                return MirrorService.onStartCommandFilter(this.value, (Long) obj);
        }
    }
}
