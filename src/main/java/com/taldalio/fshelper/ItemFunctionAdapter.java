/*
 * Lets one Function1 class stand for seven static callbacks: invoke casts its argument to the type
 * the chosen body expects and returns that body's result unchanged.
 */
package com.taldalio.fshelper;

import kotlin.jvm.functions.Function1;

// Dispatches to one of several item lambda bodies, chosen by the index given at construction.
public final class ItemFunctionAdapter implements Function1 {

    public final int arity;

    public ItemFunctionAdapter(int arity) {
        super();
        this.arity = arity;
    }

    @Override
    public final Object invoke(Object p1) {
        // Indexes 0 to 3 expect a FilePack and 4 onward a ShareItem; a wrong type throws
        // ClassCastException.
        switch (arity) {
            case 0: {
                return TransferTaskHelper$shareFileListFromDownload$2$copyFileJob$1$1.isDirPack((FilePack) p1);
            }
            case 1: {
                return TransferTaskHelper$shareFileListFromDownload$2$copyFileJob$1$1.isFilePack((FilePack) p1);
            }
            case 2: {
                return SourceInfoParser.acceptLoadedPack((FilePack) p1);
            }
            case 3: {
                return SourceInfoParser.acceptParsedPack((FilePack) p1);
            }
            case 4: {
                return TransferTaskHelperKt.extractFileItem((ShareItem) p1);
            }
            case 5: {
                return TransferTaskHelperKt.extractDirItem((ShareItem) p1);
            }
            // Every arity other than 0 to 5, negative values included, falls here.
            default: {
                return TransferTaskHelperKt.asTaskSummary((ShareItem) p1);
            }
        }
    }
}
