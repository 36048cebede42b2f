/*
 * Unlike DefaultNetOnStart, this implements no function type; its internal invoke has an empty
 * body.
 */
package com.taldalio.network

import x6.l_2

class NetStartOnStart {
    internal suspend operator fun invoke(scope: l_2<NetNotify>) = run {

    }
}
