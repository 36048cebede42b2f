package com.taldalio.fshelper;

/**
 * 本地化或資源索引集合
 */
public final class AppResources {
	private AppResources() {
		// Index-only class.  Do not instantiate.
	}

	public static final class string {
		/**
		 * Each field is an integer resource id read by name.
		 */
		public static int export_temp_directory = 0x7f10024a;
		public static int storage_directory = 0x7f100323;

		private string() {
			// Index-only class.  Do not instantiate.
		}
	}
}
