/*
 * Log entry with priority, tag, optional Throwable and line count.
 */
package com.drarivel.fusion

internal class Msg(val priority: Int, val msg: String, val message: String, val tag: String?, val t: Throwable?, val lines: Int) : LogData
