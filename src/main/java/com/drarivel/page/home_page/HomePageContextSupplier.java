/*
 * No-argument function bound to an Android Context: selector 0 calls
 * HomePageKt$HomePage$5$1$1.onLongClick, any other value calls
 * HomePageKt$HomePage$5$1$2.openDownloadFolder, and the result is returned.
 */
package com.drarivel.page.home_page;

import android.content.Context;

public final class HomePageContextSupplier implements i6.a_2 {
    public final Context context;
    public final int selector;

    public HomePageContextSupplier(final Context context,
                            final int selector) {
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        if(selector == 0) {
            return HomePageKt$HomePage$5$1$1.onLongClick(context);
        }
        else {
            return HomePageKt$HomePage$5$1$2.openDownloadFolder(context);
        }
    }
}
