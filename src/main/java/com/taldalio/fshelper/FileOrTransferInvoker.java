/*
 * Wraps a target so one BindStateCallback call runs one of two fixed operations, picked by the
 * kind code set at construction.
 */
package com.taldalio.fshelper;

import D7.n_2;

import i6.BindStateCallback;

public final class FileOrTransferInvoker implements BindStateCallback {
	public final Object target;
	public final int kind;

	public FileOrTransferInvoker(int i, Object obj) {
		kind = i;
		this.target = obj;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (kind) {
			case 0:
				return FileTools.emitDeleteIndex((n_2) this.target, ((Integer) obj).intValue());
			default:
				// Any kind but 0 lands here, so the target must then be a BindStateCallback and
				// the argument a ShareItem.
				return TransferTaskHelperKt.applyTaskJsonFilter((BindStateCallback) this.target, (ShareItem) obj);
		}
	}
}
