package com.taldalio.tasks

import kotlinx.parcelize.Parcelize

/**
 * [CancelShareDataTask] is [CommonShareDataTask] and contains data to cancel data transfer task.
 *
 * @property taskSerial task's serial identifier.
 * */
@Parcelize
data class CancelShareDataTask(val taskSerial: Int) : CommonShareDataTask
