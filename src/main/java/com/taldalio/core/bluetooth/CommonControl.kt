/*
 * Empty marker interface with no members to implement.
 */
package com.taldalio.core.bluetooth

interface CommonControl
