package com.taldalio.tasks

/** Cancel the connection and task jobs and close the net I/O, clearing each field first. */
fun ShareTaskResource.release() {
    // Nulling each field before acting makes a repeated release skip it.
    connectJob?.let { connectJob = null; it.cancel() }
    taskJob?.let { taskJob = null; it.cancel() }
    netIo?.let { netIo = null; it.close() }
}
