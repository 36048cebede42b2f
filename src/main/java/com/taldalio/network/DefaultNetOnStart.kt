/*
 * Start hook for the NetNotify flow; the run block it returns is empty.
 */
package com.taldalio.network

import x6.l_2

class DefaultNetOnStart : suspend (l_2<NetNotify>) -> Unit {
    override suspend operator fun invoke(scope: l_2<NetNotify>) = run {

    }
}
