/*
 * Empty public marker interface; implementing it only adds the type.
 */
package com.taldalio.core;

public interface InfoMessage {
}
