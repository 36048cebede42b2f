/*
 * Contract for building a CentralHost from the service and its log helper.
 */
package com.drarivel.core;

import com.taldalio.log_utils.LogHelper;

public interface CentralHostFactory {
    CentralHost create(
            PxigoService mContext,
            LogHelper<PxigoService> logHelper
    );
}
