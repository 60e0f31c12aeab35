/*
 * Test helpers for the inbox: waiting for an activity to finish its background work, listing the
 * stored entries and reading an entry's entry.json manifest.
 */
package app.lorraren.lucidspark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/** Hilfen fuer die Tests der Ablage. */
final class Inbox {

    private Inbox() {
    }

    /** Laesst die Hauptschleife laufen, bis die Activity nach ihrer Hintergrundarbeit endet. */
    static void awaitFinish(Activity a) throws InterruptedException {
        // At most 500 rounds of 10 ms, so about five seconds; each round runs whatever the
        // background work has posted to the main looper.
        for (int i = 0; i < 500 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("activity did not finish", a.isFinishing());
    }

    /** Die abgeschlossenen Beitraege der Ablage. */
    static File[] entries(Context c) {
        // listFiles gives null when the inbox folder does not exist yet, which is turned into an
        // empty array so tests can check for zero entries.
        File[] all = new File(c.getFilesDir(), ShareInbox.DIR).listFiles();
        return all == null ? new File[0] : all;
    }

    static JSONObject manifest(File entry) throws Exception {
        return new JSONObject(new String(
                Files.readAllBytes(new File(entry, "entry.json").toPath()), StandardCharsets.UTF_8));
    }
}
