/*
 * Both builders make a fixed sequence of calls on the a_2 packer and return the value of B.
 * runCatching turns any exception thrown along the way into a failed Result.
 */
package com.taldalio.tasks

import K7.a_2
import com.taldalio.fshelper.TaskSummary

internal fun buildHandshakeMessage(
    packer: a_2,
    taskInfo: TaskSummary,
    fileToken: String,
    accessToken: String,
): Result<ByteArray> = runCatching {

    packer.q(3)
    // The strings are joined with no separator, so file "a" and folder "b" give "ab".
    packer.t(taskInfo.file + taskInfo.folder)
    packer.A(fileToken)
    packer.A(accessToken)

    packer.B()
}

fun buildHandshakeMessage(packer: a_2, fileToken: String?, accessToken: String?) = kotlin.runCatching {
    packer.q(2)
    packer.A(fileToken)
    packer.A(accessToken)
    packer.B()
}
