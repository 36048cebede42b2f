/*
 * Marker type for the entries in an action's routing list; ActionManager routes only the
 * ChannelMain and ChannelMessage entries.
 */
package com.taldalio.core.bluetooth

interface ActionCode
