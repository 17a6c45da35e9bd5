/*
 * Resolves a name for the Uri, then streams its content into a file of that name in the files
 * subdirectory of internal storage and returns that file.
 */
package an.osintsev.caesar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives code that works on a java.io.File (jxl, Glide) a local copy of what a content Uri holds:
 * a file of the app under the document's name, filled with the document's bytes.
 */
public class FileUtil {

    public static File from(Context context, Uri uri) throws IOException {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    name = cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        // The name falls back from the provider's display name to the Uri's last segment, then to
        // "file".
        if (name == null || name.isEmpty())
            name = uri.getLastPathSegment();
        if (name == null || name.isEmpty())
            name = "file";
        File dir = new File(context.getFilesDir(), "files");
        dir.mkdirs();
        // getName keeps only the last path element, so a name like "a/b.xls" is written as b.xls
        // inside dir; an existing file of that name is overwritten.
        File file = new File(dir, new File(name).getName());
        // A null stream leaves an empty file; the stream is closed in finally even when writing
        // fails.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try (OutputStream out = new FileOutputStream(file)) {
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
        } finally {
            if (in != null)
                in.close();
        }
        return file;
    }
}
