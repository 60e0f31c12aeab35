/*
 * Receives ACTION_SEND and ACTION_SEND_MULTIPLE intents without showing a window, and on a
 * background thread stores the shared text, subject and images as one ShareInbox entry before
 * toasting and finishing. save reads the extras and returns false early when nothing was shared.
 * It then copies each eligible content URI into the entry directory as img-N, records it in a JSON
 * manifest and commits. displayName supplies each file's shown name. An entry directory that is
 * not committed is deleted, so a failure or a share filtered down to nothing leaves no leftovers.
 */
package app.lorraren.lucidspark;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.core.content.IntentCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ziel der "Teilen"-Funktion: geteilter Text und Bilder werden ohne Dialog in
 * die gemeinsame Ablage (ShareInbox) übernommen; ein kurzer Hinweis quittiert es.
 */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kein sichtbares Fenster: im Hintergrund ablegen, Hinweis zeigen, schließen.
        final Intent intent = getIntent();
        final Context appContext = getApplicationContext();
        // Reading content URIs and writing files is I/O, so it runs on a separate thread. The
        // result is posted back with runOnUiThread for the toast and finish.
        new Thread(() -> {
            // This text stays if save throws. The exception is dropped, so the activity always
            // toasts and finishes.
            String message = "Speichern nicht möglich";
            try {
                message = save(appContext, intent)
                        ? "In " + appContext.getString(R.string.app_name) + " gespeichert"
                        : "Nichts zum Speichern";
            } catch (final Exception ignored) {
            }
            final String shown = message;
            runOnUiThread(() -> {
                Toast.makeText(appContext, shown, Toast.LENGTH_SHORT).show();
                finish();
            });
        }).start();
    }

    /**
     * Übernimmt den geteilten Inhalt in die Ablage. Bilder werden gestreamt.
     * Liefert, ob ein Beitrag abgelegt wurde (true) oder ob nichts abholbar war
     * (false, z. B. leerer Text ohne Bilder).
     */
    private boolean save(final Context context, final Intent intent) throws Exception {
        if (intent == null) {
            return false;
        }
        final String action = intent.getAction();
        // Any other action, including a direct launch of the activity, counts as nothing to save.
        if (!Intent.ACTION_SEND.equals(action) && !Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            return false;
        }
        final CharSequence textExtra = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        final CharSequence subjectExtra = intent.getCharSequenceExtra(Intent.EXTRA_SUBJECT);
        // Missing extras become empty strings, so the emptiness checks and the manifest never see
        // null.
        final String text = textExtra == null ? "" : textExtra.toString();
        final String subject = subjectExtra == null ? "" : subjectExtra.toString();
        final List<Uri> uris = new ArrayList<>();
        // SEND_MULTIPLE carries a list in EXTRA_STREAM and SEND carries a single Uri, so each
        // action reads its own form.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            final ArrayList<Uri> streams =
                    IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri.class);
            if (streams != null) {
                uris.addAll(streams);
            }
        } else {
            final Uri stream = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri.class);
            if (stream != null) {
                uris.add(stream);
            }
        }
        // This first check avoids creating an inbox directory when nothing was shared. Text that
        // is only whitespace counts as empty.
        if (text.trim().isEmpty() && subject.trim().isEmpty() && uris.isEmpty()) {
            return false;
        }
        final File dir = ShareInbox.begin(context);
        boolean committed = false;
        try {
            final JSONArray manifestFiles = new JSONArray();
            final ContentResolver resolver = context.getContentResolver();
            // i is the URI's position in the shared list, not a count of kept files, so skipped
            // URIs leave gaps. For example, a non-image at 0 and an image at 1 yield only img-1.
            for (int i = 0; i < uris.size(); i++) {
                final Uri uri = uris.get(i);
                // Only content links are taken: a file link could point into this app's own
                // storage, which the app itself can read.
                if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    continue;
                }
                final String type = resolver.getType(uri);
                // A null type is accepted as an image and later recorded as image/jpeg.
                if (type != null && !type.startsWith("image/")) {
                    continue; // nur Bilder übernehmen
                }
                final String name = "img-" + i;
                try (InputStream in = resolver.openInputStream(uri);
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    if (in == null) {
                        continue;
                    }
                    // 1 << 16 gives a 65536-byte buffer, so images are streamed rather than loaded
                    // whole into memory.
                    final byte[] buffer = new byte[1 << 16];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                final JSONObject entry = new JSONObject();
                entry.put("file", name);
                // The fallback name is built from i plus one, so the entry at index 0 becomes
                // "bild-1.jpg".
                entry.put("name", displayName(resolver, uri, i));
                entry.put("mime", type == null ? "image/jpeg" : type);
                manifestFiles.put(entry);
            }
            // This second check covers shares whose URIs were all filtered out. Returning here
            // still runs the finally, which deletes the unused directory.
            if (text.trim().isEmpty() && subject.trim().isEmpty() && manifestFiles.length() == 0) {
                return false;
            }
            final JSONObject manifest = new JSONObject();
            manifest.put("timestamp", System.currentTimeMillis());
            manifest.put("text", text);
            manifest.put("subject", subject);
            manifest.put("files", manifestFiles);
            ShareInbox.commit(dir, manifest);
            // committed becomes true only after commit succeeds, so exceptions while copying,
            // building the JSON or committing all delete the partial entry.
            committed = true;
            return true;
        } finally {
            if (!committed) {
                ShareInbox.deleteAll(dir);
            }
        }
    }

    /** Anzeigename der Quelle; notfalls generiert. */
    private static String displayName(final ContentResolver resolver, final Uri uri,
                                      final int index) {
        // Only DISPLAY_NAME is queried. A missing row, a null or blank name, or a failing query
        // all fall through to the generated name.
        try (Cursor cursor = resolver.query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final String name = cursor.getString(0);
                if (name != null && !name.trim().isEmpty()) {
                    return name;
                }
            }
        } catch (final Exception ignored) {
        }
        return "bild-" + (index + 1) + ".jpg";
    }

}
