/*
 * Wraps blocking Drive and ContentResolver calls in Play services Tasks run on one private
 * background thread, so callers get a Task and read the result or the failure from its listeners.
 * createsaveFile uploads a string as a new file, and createFilePickerIntent builds the picker
 * intent whose chosen Uri goes to openFileUsingStorageAccessFramework. That method returns the
 * document's display name together with its text.
 */
package an.osintsev.caesar;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Drive work for SaveDrive, off the main thread: a new backup file in Drive, and the name and whole
 * text (line breaks kept) of a backup picked through the Storage Access Framework.
 */
public class DriveServiceHelper {
    /**
     * A single thread runs all tasks in submission order, so an upload and a read never overlap.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    /**
     * With the setting caesar.drive.url (a system property) the service talks to the Drive server at that
     * root URL instead, e.g. the loopback replacement stubs/localdrive/LocalDrive.
     */
    public DriveServiceHelper(Drive driveService) {
        String rootUrl = System.getProperty("caesar.drive.url");
        // The replacement service reuses the given service's transport, JSON factory, request
        // initializer and application name, so only the root URL differs.
        mDriveService = rootUrl == null ? driveService : new Drive.Builder(driveService.getRequestFactory().getTransport(),
                driveService.getJsonFactory(), driveService.getRequestFactory().getInitializer())
                .setRootUrl(rootUrl).setApplicationName(driveService.getApplicationName()).build();
    }

    /** Creates a file in the Drive root and returns its id. */
    public Task<String> createsaveFile(String name, String content, String mimeType) {
        return Tasks.call(mExecutor, () -> {
            // "root" is Drive's alias for the top-level folder, so the new file is created there.
            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType(mimeType)
                    .setName(name);
            File file = mDriveService.files().create(metadata, ByteArrayContent.fromString(mimeType, content)).execute();
            // An exception thrown inside Tasks.call fails the Task, so the caller sees it through
            // its failure listener.
            if (file == null)
                throw new IOException("Null result when requesting file creation.");
            return file.getId();
        });
    }

    public Intent createFilePickerIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        return intent;
    }

    public Task<Pair<String, String>> openFileUsingStorageAccessFramework(ContentResolver contentResolver, Uri uri) {
        return Tasks.call(mExecutor, () -> {
            // The last path segment is the fallback name when the provider returns no cursor, no
            // row or no display-name column.
            String name = uri.getLastPathSegment();
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0)
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            try (InputStream in = contentResolver.openInputStream(uri)) {
                if (in == null)
                    throw new IOException("Cannot open " + uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream; because the buffer is non-empty it
                // never returns 0 while data remains.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                // Bytes are decoded only after the whole stream is read, so a multi-byte UTF-8
                // character split across two buffers stays intact.
                return Pair.create(name, out.toString("UTF-8"));
            }
        });
    }
}
