/*
 * Marker interface with no members; Msg is one implementation.
 */
package com.drarivel.fusion

internal interface LogData
