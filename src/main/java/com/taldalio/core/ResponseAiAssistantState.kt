/*
 * PoolMsg pairing a ConnectKey with a JSONObject; JSONObject equality is by reference only.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import org.json.JSONObject

data class ResponseAiAssistantState(val connectKey: ConnectKey, val json: JSONObject) : PoolMsg
