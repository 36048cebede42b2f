/*
 * Builds a CentralHost from a PxigoService and its typed LogHelper.
 */
package com.drarivel.core

import com.taldalio.log_utils.LogHelper

interface CentralHostFactory {
    fun create(
        goService: PxigoService,
        logHelper: LogHelper<PxigoService>,
    ): CentralHost
}
