package com.taldalio.nsdtool

// blocks until at least one registered channel is ready or the selector is woken up
internal fun CommonSession.selectorLoopCount(): Int {
    return selector.select()
}
