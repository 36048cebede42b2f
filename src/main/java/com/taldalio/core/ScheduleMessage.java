/*
 * Declares an empty interface visible only within the com.taldalio.core package.
 */
package com.taldalio.core;

interface ScheduleMessage {
}
