/*
 * Launches the camera app to write a photo into a temporary cache file, then after a successful
 * result copies it into a new ShareInbox entry on a background thread, shows a short toast and
 * finishes. The temp file path lives in photoPath: onCreate sets it before launching,
 * onSaveInstanceState keeps it and onActivityResult reads it, so a recreated activity still finds
 * the file. A recreated activity only restores the path and does not start the camera again. store
 * deletes the temp file in every outcome and removes a half-written inbox entry.
 */
package app.lorraren.lucidspark;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Foto"-Symbol: öffnet die Kamera direkt. Kein sichtbares Fenster: nach der
 * Aufnahme wandert das Foto in die gemeinsame Ablage (ShareInbox); ein kurzer
 * Hinweis bestätigt das.
 */
public class PhotoActivity extends Activity {
    /**
     * onActivityResult treats a result with any other request code as a cancellation.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final String STATE_PATH = "photoPath";

    /**
     * Absolute path of the pending capture. If it is null when the result arrives, the handler
     * just finishes.
     */
    private String photoPath;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Nach Neuerstellung: Dateipfad der laufenden Aufnahme wiederherstellen.
            photoPath = savedInstanceState.getString(STATE_PATH);
            return;
        }
        try {
            // If the directory is missing and cannot be created, the catch below reports that the
            // camera is unavailable.
            final File dir = new File(getCacheDir(), "widget-photo");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new Exception("Ordner nicht anlegbar");
            }
            // The millisecond timestamp keeps names distinct between captures. The file does not
            // exist yet; the camera app writes it through the URI.
            final File photo = new File(dir, "foto-" + System.currentTimeMillis() + ".jpg");
            photoPath = photo.getAbsolutePath();
            // The authority must match the provider declared as package name plus ".fileprovider".
            // A path it does not cover makes this throw, which the catch handles.
            final Uri uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", photo);
            final Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Berechtigung zusätzlich über ClipData an die Kamera-App weiterreichen.
            camera.setClipData(ClipData.newRawUri("", uri));
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Any failure up to here, including no camera app resolving the intent, shows the
            // toast and finishes without a result.
            startActivityForResult(camera, REQUEST_PHOTO);
        } catch (final Exception e) {
            Toast.makeText(getApplicationContext(), "Kamera nicht verfügbar", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PATH, photoPath);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String path = photoPath;
        // Cancelled or foreign results delete the temp file, so the cache does not collect
        // abandoned captures.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || path == null) {
            if (path != null) {
                new File(path).delete();
            }
            finish();
            return;
        }
        // Ablegen im Hintergrund, danach Hinweis anzeigen und schließen.
        final Context appContext = getApplicationContext();
        // File I/O runs off the main thread. The toast and finish are posted back with
        // runOnUiThread.
        new Thread(() -> {
            // This text stays if store throws. The exception is dropped, so the user always sees a
            // toast and the activity always finishes.
            String message = "Speichern nicht möglich";
            try {
                message = store(appContext, new File(path))
                        ? "In " + appContext.getString(R.string.app_name) + " gespeichert"
                        : "Kein Foto aufgenommen";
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
     * Übernimmt das Widget-Foto in die Ablage (ShareInbox) und löscht die
     * Original-Temp-Datei – auch bei Fehlern.
     */
    private static boolean store(final Context context, final File src) throws Exception {
        // The outer finally deletes the source temp file whether store returns true, returns false
        // or throws.
        try {
            if (!src.exists() || src.length() == 0L) {
                return false;
            }
            // begin creates a ".tmp" directory; only commit turns it into a finished entry.
            final File dir = ShareInbox.begin(context);
            boolean ok = false;
            try {
                // The single photo always gets the fixed name "img-0", following the img-N naming
                // ShareActivity uses for index 0.
                final String name = "img-0";
                try (InputStream in = new FileInputStream(src);
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    final byte[] buffer = new byte[1 << 16];
                    int n;
                    // read returns -1 at the end of the stream; the > 0 test also stops on a
                    // zero-length read.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                final JSONObject entry = new JSONObject();
                entry.put("file", name);
                // The display name is the temp file's own name, e.g. "foto-<millis>.jpg".
                entry.put("name", src.getName());
                entry.put("mime", "image/jpeg");
                final JSONObject manifest = new JSONObject();
                manifest.put("timestamp", System.currentTimeMillis());
                // Empty text and subject keep the same manifest keys that ShareActivity writes.
                manifest.put("text", "");
                manifest.put("subject", "");
                manifest.put("files", new JSONArray().put(entry));
                ShareInbox.commit(dir, manifest);
                // ok becomes true only after commit succeeds, so an exception while copying,
                // building the JSON or committing leaves it false, and the inner finally deletes
                // the partial directory.
                ok = true;
                return true;
            } finally {
                if (!ok) {
                    ShareInbox.deleteAll(dir);
                }
            }
        } finally {
            src.delete();
        }
    }
}
