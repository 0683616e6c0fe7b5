/*
 * Writes a byte array as a file with the given name directly in the root of external storage.
 */
package com.talvirex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSaver {
        private Context context = null;

        public FileSaver(Context context) {
                this.context = context;
        }

        public void writeToExternalStorage(String pFileName, byte[] pByteSource)
                        throws IOException {
                File fileExternalStoragePath = Environment
                                .getExternalStorageDirectory();
                File fileDestination = new File(fileExternalStoragePath, pFileName);
                // FileOutputStream replaces any existing file of this name, and an IOException
                // from opening, writing or closing passes to the caller.
                FileOutputStream fileOutputStream = new FileOutputStream(fileDestination);
                fileOutputStream.write(pByteSource);
                fileOutputStream.close();
        }
}
