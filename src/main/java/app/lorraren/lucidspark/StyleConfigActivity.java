/*
 * Shows a scrollable settings screen for a widget being placed, with controls that StyleUi adds
 * for that widget id and a "Fertig" button. The result is preset to cancelled, so leaving the
 * screen any way other than the button tells the host not to add the widget. The button refreshes
 * the widget, then returns RESULT_OK with the widget id, as the app widget configuration contract
 * expects.
 */
package app.lorraren.lucidspark;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Konfiguration beim Anlegen eines Widgets: sammelt die Farben für genau
 * dieses Widget und meldet es danach als fertig eingerichtet.
 */
public class StyleConfigActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set first so that back navigation or an early finish reports cancellation.
        setResult(RESULT_CANCELED);
        final int widgetId = StyleUi.widgetIdOf(this);
        // Without a valid id there is nothing to configure, and finishing here keeps the cancelled
        // result.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // Converts 20 dp to pixels, e.g. 60 px at a density of 3.0.
        final int pad = Math.round(20 * getResources().getDisplayMetrics().density);
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#16181d"));
        StyleUi.addTo(this, root, widgetId);
        final Button done = new Button(this);
        done.setText("Fertig");
        done.setOnClickListener(v -> {
            Widgets.refresh(this, widgetId);
            final Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, result);
            finish();
        });
        final LinearLayout.LayoutParams doneLp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        doneLp.topMargin = pad;
        root.addView(done, doneLp);
        final ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.parseColor("#16181d"));
        // fillViewport stretches the content to at least the viewport height when the controls are
        // short.
        scroll.setFillViewport(true);
        scroll.addView(root);
        setContentView(scroll);
    }
}
