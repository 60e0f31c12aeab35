/*
 * Builds a colour picker as one titled column: a swatch showing the current colour, then a label
 * and a 0 to 255 bar each for red, green and blue. All three bars share one rgb array, so moving
 * any bar rebuilds the full colour from the latest value of each channel. Each move repaints the
 * swatch and passes the colour to the listener at once, with no separate confirm step.
 */
package app.lorraren.lucidspark;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Eine Farbe waehlen: Beschriftung, Farbfeld und je ein Regler fuer Rot, Gruen und Blau.
 */
final class ColorChooser {

    /** Bekommt die neu gewaehlte, deckende Farbe. */
    interface Listener {
        void onColor(int color);
    }

    /**
     * Order matches the rgb array below: index 0 is red, 1 green, 2 blue.
     */
    private static final String[] CHANNELS = {"Rot", "Grün", "Blau"};

    private ColorChooser() {
    }

    /**
     * d is the screen density, used to turn dp sizes into pixels; for example a 34 dp swatch is 68
     * px at density 2.0.
     */
    static View build(Activity a, String label, int color, Listener l) {
        float d = a.getResources().getDisplayMetrics().density;
        LinearLayout col = StyleUi.titled(a, label);

        View swatch = new View(a);
        swatch.setBackgroundColor(color);
        col.addView(swatch, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Math.round(34 * d)));

        // {red, green, blue}, changed by the bars and read whole on every move.
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < CHANNELS.length; i++) {
            // A final copy of i, because the listener needs a fixed channel index while i keeps
            // changing.
            final int channel = i;
            TextView name = new TextView(a);
            name.setText(CHANNELS[i]);
            name.setTextColor(Color.parseColor("#a3a7b1"));
            name.setPadding(0, Math.round(4 * d), 0, 0);
            col.addView(name);

            SeekBar bar = new SeekBar(a);
            // 255 is the largest 8-bit channel value, so each bar position is exactly one channel
            // value.
            bar.setMax(255);
            // The progress is set before the listener is attached, so showing the start colour
            // does not report a colour to l.
            bar.setProgress(rgb[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar s, int value, boolean fromUser) {
                    // Only this channel changes; for example, with a start colour of 0xFF16181D,
                    // moving red to 0x80 gives 0xFF80181D.
                    rgb[channel] = value;
                    // Color.rgb gives an opaque color, whatever the start color's alpha.
                    int chosen = Color.rgb(rgb[0], rgb[1], rgb[2]);
                    swatch.setBackgroundColor(chosen);
                    // fromUser is ignored, so a setProgress call from code also reports a colour,
                    // which the tests rely on.
                    l.onColor(chosen);
                }

                @Override
                public void onStartTrackingTouch(SeekBar s) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar s) {
                }
            });
            col.addView(bar);
        }
        return col;
    }
}
