/*
 * Drives PhotoActivity against a simulated camera. takePhoto takes the capture intent the activity
 * started, checks its output URI belongs to the app's FileProvider and writes fixed bytes there as
 * the camera would. A confirmed shot must give one inbox entry with those bytes as img-0 and must
 * leave the widget-photo cache folder empty. A cancelled shot must finish the activity at once
 * without adding an entry or leaving a file.
 */
package app.lorraren.lucidspark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Five bytes written as the photo and later compared byte for byte with the stored img-0.
     */
    private final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};

    /** Startet die Aufnahme; die Kamera-App schreibt ihr Bild an die uebergebene Adresse. */
    private Intent takePhoto(PhotoActivity a) throws Exception {
        // The capture intent is already queued once setup has run, so the activity starts the
        // camera while it is being created.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // Writing through the content resolver below only works because this authority is the
        // app's own FileProvider.
        assertEquals("app.lorraren.lucidspark.fileprovider", out.getAuthority());
        try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
            o.write(jpeg);
        }
        return camera;
    }

    // One test, as FileProvider keeps its paths in a static cache that outlives a test's files.
    @Test
    public void aTakenPhotoLandsInTheInboxAndACancelledOneLeavesNothing() throws Exception {
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // The returned intent is the capture intent, and the result data is null, so the activity
        // must read the photo from the URI it passed itself.
        shadowOf(a).receiveResult(takePhoto(a), Activity.RESULT_OK, null);
        Inbox.awaitFinish(a);

        File[] entries = Inbox.entries(app);
        assertEquals(1, entries.length);
        JSONObject file = Inbox.manifest(entries[0]).getJSONArray("files").getJSONObject(0);
        assertEquals("img-0", file.getString("file"));
        assertEquals("image/jpeg", file.getString("mime"));
        assertArrayEquals(jpeg, Files.readAllBytes(new File(entries[0], "img-0").toPath()));
        assertEquals("In LucidSpark gespeichert", ShadowToast.getTextOfLatestToast());
        File photos = new File(app.getCacheDir(), "widget-photo");
        // The temporary photo in widget-photo is gone once it has been stored in the inbox.
        assertEquals(0, photos.list().length);

        PhotoActivity b = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // No awaitFinish here: on cancel the activity is expected to finish at once, with no
        // background work to wait for.
        shadowOf(b).receiveResult(takePhoto(b), Activity.RESULT_CANCELED, null);
        assertTrue(b.isFinishing());
        assertEquals(0, photos.list().length);
        // Still the single entry from the first photo, so the cancelled shot added nothing.
        assertEquals(1, Inbox.entries(app).length);
    }
}
