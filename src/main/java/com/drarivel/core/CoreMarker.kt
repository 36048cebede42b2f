/*
 * Declares an empty marker interface, visible only within this module.
 */
package com.drarivel.core

internal interface CoreMarker
