/*
 * Only logs the start of the run-task flow under the EXTEND_SERVICE tag.
 */
package com.taldalio.tasks.pcExtendMonitor

import logging.LogTrees

internal suspend inline fun runTaskResultStart() {
    LogTrees.logger.tag("EXTEND_SERVICE")
    LogTrees.logger.d("control flow start")
}
