/*
 * Empty package-private marker interface, visible only within this package.
 */
package com.taldalio.core;

interface HdpMsg {
}
