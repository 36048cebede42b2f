/*
 * Closes an MMsgOnConnect's io; a failed cast or close becomes a failed Result.
 */
package com.taldalio.display_mirror

internal val MMsg.closeMessageIo: Result<Unit>
    get() {
        return runCatching {
            (this as MMsgOnConnect).io.close()
        }
    }
