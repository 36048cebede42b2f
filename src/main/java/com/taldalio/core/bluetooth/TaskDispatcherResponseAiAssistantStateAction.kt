/*
 * Holds a JSON object. When invoked, it passes the object with extend to the message task's AI
 * assistant state response.
 */
package com.taldalio.core.bluetooth

import org.json.JSONObject

internal class TaskDispatcherResponseAiAssistantStateAction(
    private val json: JSONObject
) : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        message.responseAiAssistantState(extend, json)
    }
}
