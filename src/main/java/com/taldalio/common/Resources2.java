/*
 * Non-constructible holder of one non-final static int, nested in class xml.
 */
package com.taldalio.common;

public final class Resources2 {

	private Resources2() {
		//nop
	}

	public static final class xml {
		public static int minetype = 2131951619;

		private xml() {
			//nop
		}
	}

}
