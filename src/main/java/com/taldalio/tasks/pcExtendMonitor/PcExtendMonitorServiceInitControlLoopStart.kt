package com.taldalio.tasks.pcExtendMonitor

import registry.Registry

internal suspend fun PcExtendMonitorServiceInitControlLoopStart() {
    Registry.emptyToken.tag("EXTEND_SERVICE")
    Registry.emptyToken.d("control flow start")
}
