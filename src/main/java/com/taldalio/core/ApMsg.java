/*
 * Empty package-private marker interface, usable only inside this package.
 */
package com.taldalio.core;

interface ApMsg {
}
