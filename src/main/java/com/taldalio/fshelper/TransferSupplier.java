/*
 * A no-argument supplier whose kind code picks one of three static calls; any kind besides 0 and 1
 * falls to the last.
 */
package com.taldalio.fshelper;

import i6.a_2;

public final class TransferSupplier implements a_2 {
	public final int kind;

	public TransferSupplier(int i) {
		kind = i;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
			case 0:
				return TransferTaskHelperKt$purgeDirectory$flow$1.unitResult();
			case 1:
				return StorageHelper.resolveStorageDirectory();
			default:
				return TransferTaskHelper.createDirectoryAttribute();
		}
	}
}
