/*
 * PoolMsg pairing a ConnectKey with two Float coordinates, x and y.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class ReportMouseCalibrationResult(val connectKey: ConnectKey, val x: Float, val y: Float) : PoolMsg
