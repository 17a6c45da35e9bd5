/*
 * Holds one target file; openDataBase first makes sure the file exists by running the bundled SQL
 * script into a new database, then opens it read-write and keeps the connection so close() can
 * release it. Creation runs only when the file is missing, so an existing database is never
 * rebuilt.
 */
package an.osintsev.caesar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the catalogue database. The two-argument form is the internal file at the path that
 * MainActivity checks, the three-argument form the file under getExternalFilesDir(null). A missing
 * file is created from the bundled script assets/caesar.sql.
 */
public class ExternalDbOpenHelper {
    private static final String SCRIPT = "caesar.sql";
    private final Context context;
    private final File file;
    private SQLiteDatabase database;

    public ExternalDbOpenHelper(Context context, String name) {
        // java.io.File collapses the doubled separators, which gives the databases directory under
        // /data/data/<package>/ with name as the file.
        this(context, new File(String.format("//data//data//%s//databases//", context.getPackageName()), name));
    }

    public ExternalDbOpenHelper(Context context, String name, int external) {
        this(context, new File(context.getExternalFilesDir(null), name));
    }

    private ExternalDbOpenHelper(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public SQLiteDatabase openDataBase() {
        updateDataBase();
        // The connection is also kept in database so close() can release it.
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }

    /**
     * Creates the catalogue when the file is missing. It is built in a temporary file and renamed,
     * so a failed run leaves no half-made database behind.
     */
    public void updateDataBase() {
        if (file.exists())
            return;
        // Parent directories are created first, since SQLite cannot create a file in a missing
        // directory.
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        // Removes a leftover temporary file from an earlier failed run so the script starts on an
        // empty database.
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.beginTransaction();
            // Statements are split at a semicolon followed by optional whitespace and a newline,
            // so a semicolon inside a line does not split; blank pieces are skipped.
            for (String statement : readScript().split(";\\s*\n"))
                if (!statement.trim().isEmpty())
                    db.execSQL(statement);
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example when a statement throws,
            // endTransaction rolls the whole script back.
            db.endTransaction();
            db.close();
        }
        // The rename happens only after a successful run; on failure the exception propagates
        // first and the target file stays missing.
        if (!tmp.renameTo(file))
            throw new IllegalStateException("cannot create " + file);
    }

    private String readScript() {
        try (InputStream in = context.getAssets().open(SCRIPT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        if (database != null && database.isOpen())
            database.close();
        database = null;
    }
}
