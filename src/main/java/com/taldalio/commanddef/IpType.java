/*
 * Enumerates the two IP address families, each with the one-byte code it carries.
 */
package com.taldalio.commanddef;

import X3.V6_2;

import Z5.a_2;

public enum IpType {
	IPv4((byte) 1),
	IPv6((byte) 2);
	
	private static final a_2 $ENTRIES = V6_2.a(values());
	private final byte code;
	
	public static a_2 getEntries() {
		return $ENTRIES;
	}
	
	/**
	 * @see IpType#IPv4
	 */
	IpType(byte code) {
		this.code = code;
	}
	
	/**
	 * Returns the byte given at construction: 1 for IPv4 or 2 for IPv6.
	 */
	public final byte getCode() {
		return this.code;
	}
}
