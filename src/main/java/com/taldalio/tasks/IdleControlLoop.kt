/*
 * A control-loop step that does nothing and returns Unit.
 */
package com.taldalio.tasks

fun idleControlLoop() = Unit
