/*
 * A log entry carrying only a name, passed on as LogData.
 */
package com.drarivel.fusion

class Flush(val name:String):LogData
