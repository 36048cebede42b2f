package com.taldalio.core

interface IDocResource {
    /**
     * Android resource id of the icon to display.
     */
    val resourceIconId: Int
}
