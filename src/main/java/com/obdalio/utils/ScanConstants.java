package com.obdalio.utils;

import android.os.Environment;

public class ScanConstants {
    /**
     * Folder on external storage where camera captures are written; the editor empties it before
     * each capture.
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/.PhotoFrameCamera";
}
