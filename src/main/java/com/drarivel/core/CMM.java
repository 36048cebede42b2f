/*
 * Declares an empty package-private interface with no members.
 */
package com.drarivel.core;

interface CMM {

}
