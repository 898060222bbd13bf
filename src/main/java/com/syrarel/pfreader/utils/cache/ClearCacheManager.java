/*
 * Clears the app's internal and external cache directories with MineFragment.deleteDirWithFile.
 */
package com.syrarel.pfreader.utils.cache;

import android.content.Context;

import com.syrarel.pfreader.ui.fragment.MineFragment;

public class ClearCacheManager {
    public static void clearAllCache(Context context) {
        MineFragment.deleteDirWithFile(context.getCacheDir());
        MineFragment.deleteDirWithFile(context.getExternalCacheDir());
    }
}
