/*
 * Entry activity: it shows, as plain text, the URI it was opened with, or the app name when the
 * launcher starts it without data.
 */
package app.lorraren.lucidspark;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Einstieg der App: zeigt die Adresse, mit der sie geoeffnet wurde
 * (z. B. {@code lucidspark://box/inbox}), vom Starter aus den App-Namen.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is a single TextView without an id, so it is inflated and kept here.
        final TextView text = (TextView) getLayoutInflater().inflate(R.layout.activity_main, null);
        final Uri data = getIntent().getData();
        text.setText(data != null ? data.toString() : getString(R.string.app_name));
        setContentView(text);
    }
}
