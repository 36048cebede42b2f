package com.taldalio.tasks

import android.os.Messenger

/**
 * [DataPair] contains the reference for progress and completion updates.
 *
 * @property task an instance of [ReceivingTask].
 * @property messenger a connection under which transmission takes place.
 * */
internal data class DataPair(val task: ReceivingTask, val messenger: Messenger?)
