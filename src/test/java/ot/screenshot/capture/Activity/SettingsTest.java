/*
 * Tests the seek-bar preference keyed "size" in the launcher's settings list. One test sets the
 * maximum and value on the shown row, moves the bar and checks the summary text and the values
 * sent to the change listener. The other sets the values before the list is built and checks that
 * the row shows them and that a moved value is still there in a new activity.
 */
package ot.screenshot.capture.Activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ot.screenshot.capture.R;
import ot.screenshot.capture.View.SeekBarPreference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void seekBarRowShowsTheSizeAndTellsTheListener() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekBarPreference preference = (SeekBarPreference) launcher.findPreference("size");
        List<Object> told = new ArrayList<>();
        preference.setOnPreferenceChangeListener((changed, value) -> told.add(value));
        // The size preference is expected to be the first row of the list.
        View row = launcher.getListView().getChildAt(0);
        SeekBar seekBar = row.findViewById(R.id.seekbarPref);

        preference.setMax(50);
        preference.setCurrent(7);
        assertEquals(50, seekBar.getMax());
        assertEquals(7, seekBar.getProgress());
        seekBar.setProgress(12);
        ShadowLooper.idleMainLooper();

        assertEquals("Size: 12", ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
        // Only the last two values are compared, since other calls could have reached the listener
        // before; setCurrent(7) and the drag to 12 must be the latest, in that order.
        assertEquals(List.of(7, 12), told.subList(told.size() - 2, told.size()));
    }

    @Test
    public void valuesSetBeforeTheRowExistsShowAndTheSizeIsSaved() {
        // Only onCreate has run, so the list rows do not exist yet when the values are set.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        SeekBarPreference preference = (SeekBarPreference) controller.get().findPreference("size");
        preference.setMax(50);
        preference.setCurrent(7);
        MainActivity launcher = controller.start().postCreate(null).resume().visible().get();
        SeekBar seekBar = launcher.getListView().getChildAt(0).findViewById(R.id.seekbarPref);
        assertEquals(50, seekBar.getMax());
        assertEquals(7, seekBar.getProgress());

        seekBar.setProgress(12);
        // A fresh activity shows 12, so the moved value outlives the activity that set it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(12, ((SeekBar) again.getListView().getChildAt(0).findViewById(R.id.seekbarPref)).getProgress());
    }
}
