/*
 * ShareInitiator variant carrying a Messenger that may be null.
 */
package com.taldalio.tasks

import android.os.Messenger

data class ShareInitiatorBindService(
    val messenger: Messenger?
) : ShareInitiator
