/*
 * Marker interface with no members; each message data class here implements it.
 */
package com.taldalio.core

interface HdMsg
