/*
 * Internal marker interface with no members, visible only inside this module.
 */
package com.taldalio.core

internal interface ApMsg
