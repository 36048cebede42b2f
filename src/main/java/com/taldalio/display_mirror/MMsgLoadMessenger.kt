/*
 * Carries one android.os.Messenger as an MMsg, compared by its messenger field.
 */
package com.taldalio.display_mirror

import android.os.Messenger

data class MMsgLoadMessenger(val messenger: Messenger) : MMsg
