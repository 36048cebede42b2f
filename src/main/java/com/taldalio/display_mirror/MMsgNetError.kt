package com.taldalio.display_mirror

/**
 * Reports a network failure of the session's connection, with no error detail attached.
 */
internal data object MMsgNetError : MMsg
