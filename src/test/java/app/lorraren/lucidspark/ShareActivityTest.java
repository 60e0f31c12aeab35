/*
 * Feeds ShareActivity the share intents other apps would send and checks the resulting inbox
 * entries. A test content provider under the authority "sharing" stands in for the sharing app: it
 * serves files from the cache folder and reports each file's MIME type from a type query
 * parameter. Text and subject are stored in the manifest, only image streams become files named by
 * their position, and shares with nothing usable leave no entry and show a toast.
 */
package app.lorraren.lucidspark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * awaitFinish is needed because the activity stores the share in the background and finishes
     * only afterwards.
     */
    private void share(Intent in) throws InterruptedException {
        Inbox.awaitFinish(Robolectric.buildActivity(ShareActivity.class, in).setup().get());
    }

    /** Eine andere App, die Dateien teilt; der Typ steht in der Adresse. */
    public static class SharingApp extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The MIME type is read from the URI's type query parameter, so each test chooses what
            // type its file reports.
            return uri.getQueryParameter("type");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI path is the file's absolute path, because shared builds the URI that way.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The remaining methods are not used by the share tests, so they return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void installSharingApp() {
        Robolectric.setupContentProvider(SharingApp.class, "sharing");
    }

    private Uri shared(String name, String type, String content) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return Uri.parse("content://sharing" + f.getAbsolutePath() + "?type=" + type);
    }

    @Test
    public void textAndSubjectLandAsOneEntry() throws Exception {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Milch kaufen")
                .putExtra(Intent.EXTRA_SUBJECT, "Einkauf"));

        File[] entries = Inbox.entries(app);
        assertEquals(1, entries.length);
        JSONObject m = Inbox.manifest(entries[0]);
        assertEquals("Milch kaufen", m.getString("text"));
        assertEquals("Einkauf", m.getString("subject"));
        // A text-only share still gets a manifest, with an empty files array.
        assertEquals(0, m.getJSONArray("files").length());
        assertEquals("In LucidSpark gespeichert", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesAreStoredAndOtherStreamsSkipped() throws Exception {
        ArrayList<Uri> streams = new ArrayList<>();
        streams.add(shared("a.jpg", "image/jpeg", "bild a"));
        streams.add(shared("notiz.txt", "text/plain", "kein bild"));
        streams.add(shared("b.png", "image/png", "bild b"));
        Intent in = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        // The manifest's intent filter must route a multi-image share to ShareActivity.
        assertEquals(ShareActivity.class.getName(), app.getPackageManager()
                .resolveActivity(in, 0).activityInfo.name);
        share(in);

        File[] entries = Inbox.entries(app);
        assertEquals(1, entries.length);
        JSONArray files = Inbox.manifest(entries[0]).getJSONArray("files");
        assertEquals(2, files.length());
        // Stored names follow each stream's position in the list, so the skipped text file at
        // position 1 leaves a gap: img-0, then img-2.
        assertEquals("img-0", files.getJSONObject(0).getString("file"));
        // The sharing app names no file, so the name is made from the position.
        assertEquals("bild-1.jpg", files.getJSONObject(0).getString("name"));
        assertEquals("image/jpeg", files.getJSONObject(0).getString("mime"));
        assertEquals("img-2", files.getJSONObject(1).getString("file"));
        assertEquals("image/png", files.getJSONObject(1).getString("mime"));
        assertArrayEquals("bild b".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(entries[0], "img-2").toPath()));
    }

    @Test
    public void nothingToStoreLeavesNoEntry() throws Exception {
        // Text of only whitespace counts as nothing to store.
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  "));
        assertEquals("Nichts zum Speichern", ShadowToast.getTextOfLatestToast());

        // A share of only non-image streams also stores nothing, and its folder is removed.
        share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, shared("notiz.txt", "text/plain", "kein bild")));
        assertEquals("Nichts zum Speichern", ShadowToast.getTextOfLatestToast());

        // Nor does a file link into this app's own storage, whose type is unknown.
        File own = new File(app.getFilesDir(), "privat");
        Files.write(own.toPath(), "privat".getBytes(StandardCharsets.UTF_8));
        share(new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own)));
        assertEquals("Nichts zum Speichern", ShadowToast.getTextOfLatestToast());
        // None of the three shares left a folder in the inbox.
        assertEquals(0, Inbox.entries(app).length);
    }
}
