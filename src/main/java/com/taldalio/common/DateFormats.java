/*
 * Shares four SimpleDateFormat instances through the single INSTANCE, each fixed to Locale.US so
 * that digit output does not follow the device locale. The patterns give all-digit stamps of
 * different precision, and one pattern adds a zone offset.
 */
package com.taldalio.common;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

	public static final DateFormats INSTANCE = new DateFormats();

	private DateFormats() {
		//nop
	}

	private static final SimpleDateFormat FORMAT_yyyyMMddHHmmssSSS = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);

	/**
	 * Appends the zone offset after the milliseconds, such as +0900, giving 17 digits followed by
	 * a sign and four more digits.
	 */
	private static final SimpleDateFormat FORMAT_yyyyMMddHHmmssSSSZ = new SimpleDateFormat("yyyyMMddHHmmssSSSZ", Locale.US);

	private static final SimpleDateFormat FORMAT_yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

	/**
	 * Two-digit year variant, twelve digits in all against fourteen for FORMAT_yyyyMMddHHmmss.
	 */
	private static final SimpleDateFormat FORMAT_yyMMddHHmmss = new SimpleDateFormat("yyMMddHHmmss", Locale.US);

	@NotNull
	public final SimpleDateFormat getFORMAT_yyyyMMddHHmmssSSS() {
		return FORMAT_yyyyMMddHHmmssSSS;
	}

	@NotNull
	public final SimpleDateFormat getFORMAT_yyyyMMddHHmmssSSSZ() {
		return FORMAT_yyyyMMddHHmmssSSSZ;
	}

	@NotNull
	public final SimpleDateFormat getFORMAT_yyyyMMddHHmmss() {
		return FORMAT_yyyyMMddHHmmss;
	}

	@NotNull
	public final SimpleDateFormat getFORMAT_yyMMddHHmmss() {
		return FORMAT_yyMMddHHmmss;
	}

}
