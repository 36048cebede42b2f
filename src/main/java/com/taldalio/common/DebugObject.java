/*
 * Exposes one shared Locale.US formatter for clock times with milliseconds, such as 13:05:09.042,
 * through the single INSTANCE.
 */
package com.taldalio.common;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DebugObject {

	public static final DebugObject INSTANCE = new DebugObject();

	private DebugObject() {
		//nop
	}

	private static final SimpleDateFormat KEEP_ALIVE_TAG_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

	@NotNull
	public final SimpleDateFormat getKEEP_ALIVE_TAG_FORMAT() {
		return KEEP_ALIVE_TAG_FORMAT;
	}
}
