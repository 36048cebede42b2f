package com.taldalio.core.bluetooth

/**
 * 用来控制超时控制器的控制消息
 */
internal data class TimeoutControlMessage(
	val alarmKey: AlarmKey
) : CommonControl
