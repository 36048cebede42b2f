package com.taldalio.core.bluetooth

import kotlinx.parcelize.Parcelize

/**
 * 未初始化属性
 */
@Parcelize
internal data class UninitializedProperty(
	val dummy: Int = 0
) : CommonConnectionProperty
