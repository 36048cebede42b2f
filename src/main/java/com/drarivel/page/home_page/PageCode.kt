/*
 * Names the pages Main, Device and Settings, whose ordinals are 0, 1 and 2.
 */
package com.drarivel.page.home_page

enum class PageCode {
    Main,
    Device,
    Settings
}
