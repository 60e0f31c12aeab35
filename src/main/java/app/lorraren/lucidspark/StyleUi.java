/*
 * Builds the settings block that recolours one widget: a heading, a radio group with one button
 * per style kind, a panel of two colour choosers for the custom kind, and a panel of palette grids
 * for the system-palette kind. Only the panel that matches the selected kind is visible. The local
 * arrays c (custom colours) and pal (palette keys) are shared by all the listeners, so the latest
 * values survive switching between kinds. Every change is written through WidgetStyle at once and
 * then pushed to the home screen with Widgets.refresh.
 */
package app.lorraren.lucidspark;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Oberflaeche zum Umfaerben eines Widgets: eine Vorlage, eigene Farben fuer
 * Hintergrund und Symbole oder Toene aus Androids Systempalette.
 */
final class StyleUi {

    private StyleUi() {
    }

    /**
     * Baut die Auswahl in den uebergebenen Container.
     */
    static void addTo(Activity a, LinearLayout root, int widgetId) {
        // Converts 8 dp to pixels; at density 2.0 this is 16 px. Twice this value spaces the
        // heading from the content above it.
        int pad = Math.round(8 * a.getResources().getDisplayMetrics().density);

        TextView h = new TextView(a);
        h.setText("Farben des Widgets");
        h.setTextColor(Color.parseColor("#f2f3f5"));
        h.setTextSize(18);
        h.setPadding(0, pad * 2, 0, 0);
        root.addView(h);

        TextView desc = new TextView(a);
        desc.setText("Die Auswahl gilt sofort.");
        desc.setTextColor(Color.parseColor("#a3a7b1"));
        desc.setTextSize(14);
        desc.setPadding(0, 0, 0, pad);
        root.addView(desc);

        // The stored style is read once and only seeds the initial state; after that the listeners
        // write changes straight to storage.
        WidgetStyle style = WidgetStyle.load(a, widgetId);

        // Shared with the colour-chooser callbacks and the radio listener, so the colours picked
        // last are what gets stored when the user switches to "eigen".
        int[] c = style.current();   // {hintergrund, symbole}
        LinearLayout custom = new LinearLayout(a);
        custom.setOrientation(LinearLayout.VERTICAL);

        RadioGroup rg = new RadioGroup(a);
        rg.setOrientation(RadioGroup.VERTICAL);
        // KINDS and KIND_LABELS share indices, so each button gets the label at its own index and
        // carries its kind key as its tag.
        for (int i = 0; i < WidgetStyle.KINDS.length; i++) {
            // Below API 31 there is no system palette, so the "auto" button is not offered at all.
            if ("auto".equals(WidgetStyle.KINDS[i]) && !WidgetStyle.autoAvailable()) {
                continue;
            }
            RadioButton rb = new RadioButton(a);
            // A real view id lets the RadioGroup track the checked button and lets the listener
            // find it again with findViewById.
            rb.setId(View.generateViewId());
            rb.setText(WidgetStyle.KIND_LABELS[i]);
            rb.setTextColor(Color.parseColor("#f2f3f5"));
            rb.setPadding(pad, pad, pad, pad);
            rg.addView(rb, new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rb.setTag(WidgetStyle.KINDS[i]);
            // The initial check happens before the listener is attached further down, so building
            // the screen does not save anything.
            if (WidgetStyle.KINDS[i].equals(style.kind)) {
                rb.setChecked(true);
            }
        }
        root.addView(rg);

        // saveCustom stores only while the saved kind is already "eigen"; otherwise the picked
        // colour stays in c until that kind is chosen.
        custom.addView(ColorChooser.build(a, "Hintergrund", c[0], col -> {
            c[0] = col;
            saveCustom(a, widgetId, c);
        }));
        custom.addView(ColorChooser.build(a, "Icons", c[1], col -> {
            c[1] = col;
            saveCustom(a, widgetId, c);
        }));
        // The custom panel is shown only for "eigen" and the palette panel only for "auto"; the
        // listener applies the same rule on every change.
        custom.setVisibility("eigen".equals(style.kind) ? View.VISIBLE : View.GONE);
        root.addView(custom);

        LinearLayout auto = new LinearLayout(a);
        auto.setOrientation(LinearLayout.VERTICAL);
        // Startwerte der Palette: gespeicherte Schluessel oder die Standardtoene.
        String[] pal = {
                style.autoBg.isEmpty() ? SystemPalette.defaultBg(a) : style.autoBg,
                style.autoIcon.isEmpty() ? SystemPalette.defaultIcon(a) : style.autoIcon
        };
        // Slot 1 is the icon key and slot 0 the background key; both sections share the same pal
        // array.
        auto.addView(paletteSection(a, "Symbole", pal, 1, widgetId));
        auto.addView(paletteSection(a, "Hintergrund", pal, 0, widgetId));
        auto.setVisibility("auto".equals(style.kind) ? View.VISIBLE : View.GONE);
        root.addView(auto);

        // The tag set in the loop above carries the kind key; a view without a tag is ignored.
        rg.setOnCheckedChangeListener((group, id) -> {
            View v = group.findViewById(id);
            if (v == null || v.getTag() == null) {
                return;
            }
            String kind = (String) v.getTag();

            if ("eigen".equals(kind)) {
                // For "eigen" the colours held in c are written as well. Other kinds pass null,
                // which keeps the previously stored custom colours for later.
                WidgetStyle.save(a, widgetId, kind, c[0], c[1]);
            } else {
                WidgetStyle.save(a, widgetId, kind, null, null);
            }

            custom.setVisibility("eigen".equals(kind) ? View.VISIBLE : View.GONE);
            auto.setVisibility("auto".equals(kind) ? View.VISIBLE : View.GONE);
            // Die aktuelle Palettenwahl mit speichern.
            if ("auto".equals(kind)) {
                // saveAuto writes kind "auto" again and also persists the palette keys, including
                // the night-mode defaults that may never have been stored.
                WidgetStyle.saveAuto(a, widgetId, pal[0], pal[1]);
            }
            Widgets.refresh(a, widgetId);
        });
    }

    /**
     * Eine senkrechte Spalte mit Ueberschrift; so beginnen die Abschnitte der Auswahl.
     */
    static LinearLayout titled(Activity a, String label) {
        float d = a.getResources().getDisplayMetrics().density;
        LinearLayout col = new LinearLayout(a);
        col.setOrientation(LinearLayout.VERTICAL);

        TextView t = new TextView(a);
        t.setText(label);
        t.setTextColor(Color.parseColor("#f2f3f5"));
        t.setPadding(0, Math.round(10 * d), 0, Math.round(4 * d));
        col.addView(t);
        return col;
    }

    /**
     * Ein Abschnitt der Auto-Palette: Ueberschrift und Farbraster.
     *
     * @param slot 0 = Hintergrund, 1 = Symbole
     */
    private static View paletteSection(Activity a, String label,
                                       String[] pal, int slot, int widgetId) {
        // The grid sits in a HorizontalScrollView because a row of nine 34 dp cells with 2 dp
        // margins is 342 dp wide and can exceed a narrow screen.
        LinearLayout col = titled(a, label);

        HorizontalScrollView scroll = new HorizontalScrollView(a);
        LinearLayout grid = new LinearLayout(a);
        grid.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(grid);
        col.addView(scroll);

        buildGrid(a, grid, pal, slot, widgetId);
        return col;
    }

    /**
     * Draws one row per palette family and one cell per tone, which gives 5 rows of 9 cells.
     * Clicking a cell calls this method again to redraw the frames.
     */
    private static void buildGrid(Activity a, LinearLayout grid,
                                  String[] pal, int slot, int widgetId) {
        float d = a.getResources().getDisplayMetrics().density;
        // Clears the grid first, so a redraw after a click replaces the old cells instead of
        // appending a second grid.
        grid.removeAllViews();

        // Jede Familie ist eine Zeile, darin die Toene nebeneinander.
        for (int family = 0; family < SystemPalette.FAMILIES.length; family++) {
            LinearLayout row = new LinearLayout(a);
            row.setOrientation(LinearLayout.HORIZONTAL);

            for (int step = 0; step < SystemPalette.TONES.length; step++) {
                final String key = SystemPalette.key(family, SystemPalette.TONES[step]);
                View sample = new View(a);
                GradientDrawable g = new GradientDrawable();
                // A key that the system does not know is shown as mid grey.
                g.setColor(SystemPalette.resolve(a, key, 0xff888888));
                g.setCornerRadius(6 * d);

                // Der gewaehlte Ton bekommt einen dicken weissen Rahmen.
                boolean chosen = key.equals(pal[slot]);
                // The chosen cell gets a 3 dp opaque white stroke, and all other cells a 1 dp
                // translucent one.
                g.setStroke(Math.round((chosen ? 3 : 1) * d),
                        chosen ? 0xffffffff : Color.parseColor("#55ffffff"));
                sample.setBackground(g);

                sample.setContentDescription(SystemPalette.FAMILY_LABELS[family]
                        + " " + SystemPalette.TONES[step]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        Math.round(34 * d), Math.round(34 * d));
                lp.setMargins(Math.round(2 * d), Math.round(2 * d),
                        Math.round(2 * d), Math.round(2 * d));

                // A click stores both keys (which also sets kind "auto"), updates the widget and
                // redraws only this section; the other section's highlight is unchanged because
                // its slot did not change.
                sample.setOnClickListener(v -> {
                    pal[slot] = key;
                    WidgetStyle.saveAuto(a, widgetId, pal[0], pal[1]);
                    Widgets.refresh(a, widgetId);
                    buildGrid(a, grid, pal, slot, widgetId);
                });
                row.addView(sample, lp);
            }
            grid.addView(row);
        }
    }


    /**
     * Both entries of c are written, so changing one colour also stores the current value of the
     * other.
     */
    private static void saveCustom(Activity a, int widgetId, int[] c) {
        // Nur speichern, wenn "Benutzerdefiniert" schon gewaehlt ist — sonst
        // wuerde ein Stil gesetzt, der nicht gewaehlt ist.
        WidgetStyle st = WidgetStyle.load(a, widgetId);
        if (!"eigen".equals(st.kind)) {
            return;
        }
        WidgetStyle.save(a, widgetId, "eigen", c[0], c[1]);
        Widgets.refresh(a, widgetId);
    }

    /**
     * Returns INVALID_APPWIDGET_ID when the intent, its extras or the widget id extra is missing.
     */
    static int widgetIdOf(Activity a) {
        Intent in = a.getIntent();
        if (in == null || in.getExtras() == null) {
            return AppWidgetManager.INVALID_APPWIDGET_ID;
        }
        return in.getExtras().getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }
}
