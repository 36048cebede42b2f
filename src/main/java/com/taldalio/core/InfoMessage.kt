/*
 * Marker interface with no members, implemented by messages such as InsertDevice.
 */
package com.taldalio.core

interface InfoMessage
