package com.taldalio.core.bluetooth

/**
 * Message is submit done for command channel (Main channel).
 *
 * @property submitResult [SubmitResultOfChannelMain]
 */
data class OnChannelMainSubmitResult(val submitResult: SubmitResultOfChannelMain) : MainControl
