/*
 * Empty package-private marker interface; implementing it adds only a shared type.
 */
package com.taldalio.core;

interface AccessPointerMessage {
}
