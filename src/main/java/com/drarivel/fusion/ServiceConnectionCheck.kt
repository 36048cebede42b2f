/*
 * Gives the activity's checkConnectivity a suspend extension alias, returning its Boolean result
 * as is.
 */
package com.drarivel.fusion

internal suspend fun PxigoMainActivity.checkServiceConnection(): Boolean = checkConnectivity()
