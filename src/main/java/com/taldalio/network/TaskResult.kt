/*
 * Abstract sealed base, so its subclasses must be declared in this package and module.
 */
package com.taldalio.network

sealed class TaskResult
