package com.galdarix.uhome.base.util;

import android.content.Context;

import java.io.File;

/**
 * Directory of the SDK's files: the profiles copied from the assets and the local key files.
 */
public class StorageUtil {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
