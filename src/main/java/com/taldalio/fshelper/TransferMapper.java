/*
 * Maps one argument through one of seven static helpers picked by the kind code: kinds 0 to 3
 * expect a FilePack, and kind 4 and above a ShareItem.
 */
package com.taldalio.fshelper;

import i6.BindStateCallback;

public final class TransferMapper implements BindStateCallback {
	public final int kind;

	public TransferMapper(int i) {
		kind = i;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (kind) {
			case 0:
				return TransferTaskHelper$shareFileListFromDownload$2$copyFileJob$1$1.isDirItem((FilePack) obj);
			case 1:
				return TransferTaskHelper$shareFileListFromDownload$2$copyFileJob$1$1.isFileItem((FilePack) obj);
			case 2:
				// Kinds 2 and 3 hand the FilePack to two separate accept helpers.
				return SourceInfoParser.acceptAllForLoad((FilePack) obj);
			case 3:
				return SourceInfoParser.acceptAllForParse((FilePack) obj);
			case 4:
				return TransferTaskHelperKt.toFileEntryItem((ShareItem) obj);
			case 5:
				return TransferTaskHelperKt.toDirEntryItem((ShareItem) obj);
			// Kind 6 and any other value, negative ones included, end here.
			default:
				return TransferTaskHelperKt.toTaskSummaryItem((ShareItem) obj);
		}
	}
}
