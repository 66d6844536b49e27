/*
 * A preference that renders its own seek bar layout, keeps the value in current and persists it as
 * an int on every progress change. max and current are held in fields, so values set before the
 * view exists are applied in onCreateView. After that, setMax and setCurrent also update the live
 * seek bar. onSetInitialValue seeds current from storage before the view is built.
 */
package ot.screenshot.capture.View;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import ot.screenshot.capture.R;

/**
 * Preference whose row is a seek bar; the summary shows "Size: " followed by the progress, which
 * is saved under the preference's key.
 */
public class SeekBarPreference extends Preference {
    private View rootView = null;
    private OnPreferenceChangeListener onPreferenceChangeListener;
    private int max = 100;
    /**
     * Stays 0 unless restored from storage or set through setCurrent. It is also the fallback
     * passed to getPersistedInt.
     */
    private int current = 0;

    public SeekBarPreference(Context context) {
        super(context);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns null when no inflater is available, and in that case addEvent does nothing.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            rootView = inflater.inflate(R.layout.seekbarpreference, parent, false);
            // The stored values are applied before addEvent attaches the listener, so this initial
            // progress neither persists nor notifies.
            setMax(max);
            setCurrent(current);
        }
        addEvent();
        return rootView;
    }

    private void addEvent() {
        if (rootView != null) {
            SeekBar seekBar = rootView.findViewById(R.id.seekbarPref);
            seekBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            setSummary("Size: " + progress);
                            current = progress;
                            persistInt(progress);
                            if (onPreferenceChangeListener != null) {
                                onPreferenceChangeListener.onPreferenceChange(SeekBarPreference.this, progress);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    }
            );
        }
    }


    /**
     * Kept for seek bars created later, and applied now if the view exists.
     */
    public void setMax(int max) {
        this.max = max;
        if (rootView != null) {
            ((SeekBar) rootView.findViewById(R.id.seekbarPref)).setMax(max);
        }
    }

    /**
     * Like setMax, the value is kept for a view built later and applied to the seek bar now if the
     * view exists.
     */
    public void setCurrent(int position) {
        current = position;
        if (rootView != null) {
            ((SeekBar) rootView.findViewById(R.id.seekbarPref)).setProgress(position);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Without restoring, current keeps its value and defaultValue is not used. With restoring,
        // the stored int wins and current only serves as the fallback.
        if (restorePersistedValue) {
            current = getPersistedInt(current);
        }
    }

    /**
     * The listener is kept here and not passed to the base Preference; the seek bar tells it each
     * new progress.
     */
    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        this.onPreferenceChangeListener = onPreferenceChangeListener;
    }
}
