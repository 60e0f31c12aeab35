package app.lorraren.lucidspark;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Gemeinsame Ablage für geteilte Inhalte und Widget-Fotos.
 * Verzeichnisaufbau: files/share-inbox/<uuid>/{entry.json, img-N}.
 */
final class ShareInbox {
    static final String DIR = "share-inbox";

    private ShareInbox() {
    }

    /** Legt ein neues, noch unfertiges Beitrags-Verzeichnis an (".tmp"). */
    static File begin(final Context context) throws IOException {
        final File root = new File(context.getFilesDir(), DIR);
        // The ".tmp" suffix marks an unfinished entry. The random UUID keeps parallel saves apart,
        // and mkdirs also creates the share-inbox root.
        final File dir = new File(root, UUID.randomUUID().toString() + ".tmp");
        if (!dir.mkdirs()) {
            throw new IOException("Ablage nicht anlegbar");
        }
        return dir;
    }

    /**
     * Schreibt entry.json und schließt den Beitrag ab, indem die Endung ".tmp"
     * vom Verzeichnisnamen entfernt wird.
     */
    static void commit(final File dir, final JSONObject manifest) throws Exception {
        // entry.json is written before the rename, so a folder without ".tmp" always holds its
        // manifest.
        try (OutputStream out = new FileOutputStream(new File(dir, "entry.json"))) {
            out.write(manifest.toString().getBytes("UTF-8"));
        }
        final String name = dir.getName();
        // This expects the ".tmp" suffix from begin(), e.g. "<uuid>.tmp" becomes "<uuid>".
        final String finalName = name.substring(0, name.length() - ".tmp".length());
        if (!dir.renameTo(new File(dir.getParentFile(), finalName))) {
            throw new IOException("Ablage nicht umbenennbar");
        }
    }

    /** Rekursiv löschen. */
    static void deleteAll(final File fileOrDir) {
        // listFiles returns null for a plain file, so a file is simply deleted.
        final File[] children = fileOrDir.listFiles();
        if (children != null) {
            for (final File child : children) {
                deleteAll(child);
            }
        }
        fileOrDir.delete();
    }
}
