package com.taldalio.tasks

/**
 * Action to trigger over intent and receive by the receivers.
 * */
internal object Actions {
    /**
     * Action to trigger to start data sharing.
     * */
    const val ACTION_START_DATA_SHARE = "com.taldalio.tasks.ACTION_START_DATA_SHARE"

    /**
     * Action to trigger to cancel data sharing.
     * */
    const val ACTION_CANCEL_DATA_SHARE = "com.taldalio.tasks.ACTION_CANCEL_DATA_SHARE"
}
