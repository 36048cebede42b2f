package com.taldalio.display_mirror

import logging.AppLog

/**
 * Only logs. It runs from onStart before the first message is collected.
 */
internal fun mainFlowStart() {
    AppLog.logger.tag("mirror-service");
    AppLog.logger.debug("main flow start")
}
