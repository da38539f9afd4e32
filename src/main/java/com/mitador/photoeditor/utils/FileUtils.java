package com.mitador.photoeditor.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The File behind a picked image: a file Uri's path, the path the media store gives for a
     * content Uri or, where the provider gives none or keeps no such column, a copy of the
     * content in the cache directory.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && column >= 0 && !cursor.isNull(column)) {
                    return new File(cursor.getString(column));
                }
            } finally {
                cursor.close();
            }
        }
        File copy = File.createTempFile("picked", ".img", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    /**
     * Writes the bitmap as a PNG beside the file, then moves it over the file, so a failed write
     * leaves the old picture in place.
     */
    public static void writePng(Bitmap bitmap, File file) throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + temp);
            }
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot replace " + file);
        }
    }
}
