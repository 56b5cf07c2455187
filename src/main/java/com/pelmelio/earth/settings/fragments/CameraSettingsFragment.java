/*
 * Shows the camera settings panel and keeps its controls in step with the stored view mode.
 * onCreateView inflates the layout, caches views in fields, disables some spinner entries and
 * hooks listeners, then calls updateVisibility. updateVisibility reads the "view" preference and
 * shows or hides the date, date mode and reset controls. While resumed, the fragment listens to
 * the view and both date mode keys and reruns updateVisibility on each change. On pause it stops
 * listening and sends a setView signal. Choosing a disabled spinner entry calls the activity's
 * onXLButtonClick, and reset sends resetView only after confirmation.
 */
package com.pelmelio.earth.settings.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import android.support.v4.app.DialogFragment;

import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.SettingsActivity;
import com.renrovik.application.Signals;
import com.renrovik.nativeui.views.ImageSpinnerAdapterItem;
import com.renrovik.preferences.ImageSpinnerPreference;
import com.renrovik.preferences.PreferenceListeners;
import com.renrovik.preferences.XModPreferences;

import java.util.Calendar;

public class CameraSettingsFragment extends DialogFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Assigned in onCreateView; updateVisibility reads it, so it must not run before onCreateView.
     */
    SharedPreferences preferences;

    protected ImageSpinnerPreference cameraTargetSpinner;
    protected ImageSpinnerPreference initialViewSpinner;
    protected ImageSpinnerPreference dateModeSpinner;
    protected ImageSpinnerPreference dateMode2Spinner;

    protected View dateContainer;
    protected Button dateButton;
    protected View seekBarContainer;
    protected View resetView;

    /**
     * Reads the stored "view" integer, defaulting to 0 when it is unset, which lands in
     * updateVisibility's default branch. It is static so other fragments can query the mode
     * without an instance.
     */
    public static int getViewMode(SharedPreferences preferences) {
        return preferences.getInt("view", 0);
    }

    /**
     * Requires the view fields that onCreateView fills. Mode 5 hides the date block, both date
     * mode spinners and reset. Modes 6 and 7 show the date block with the second date mode
     * spinner. Any other mode, such as the default 0, shows the first date mode spinner and reset.
     */
    public void updateVisibility() {
        switch (getViewMode(preferences)) {
            case 5:
                dateContainer.setVisibility(View.GONE);
                dateModeSpinner.setVisibility(View.GONE);
                dateMode2Spinner.setVisibility(View.GONE);
                resetView.setVisibility(View.GONE);
                break;
            case 6:
            case 7:
                dateContainer.setVisibility(View.VISIBLE);
                dateModeSpinner.setVisibility(View.GONE);
                dateMode2Spinner.setVisibility(View.VISIBLE);
                resetView.setVisibility(View.GONE);
                break;
            default:
                dateContainer.setVisibility(View.VISIBLE);
                dateModeSpinner.setVisibility(View.VISIBLE);
                dateMode2Spinner.setVisibility(View.GONE);
                resetView.setVisibility(View.VISIBLE);
        }

        Calendar now = Calendar.getInstance();

        dateButton.setVisibility(View.GONE);
        // The seek bar copies the first date mode spinner's visibility, so it shows only in the
        // default branch; this has to run after the switch has set that spinner.
        seekBarContainer.setVisibility(dateModeSpinner.getVisibility());
        cameraTargetSpinner.setVisibility(View.GONE);

        // The label is set to the current moment on each call, with weekday, date, time and year
        // in abbreviated form.
        dateButton.setText(DateUtils.formatDateTime(getActivity(), now.getTimeInMillis(),
            DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE |
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL |
            DateUtils.FORMAT_SHOW_YEAR));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.settings_camera, container, false);
        preferences = XModPreferences.getDefaultSharedPreferences(getActivity().getApplicationContext());

        cameraTargetSpinner = result.findViewById(R.id.spinnerCameraTarget);
        initialViewSpinner = result.findViewById(R.id.spinnerInitialView);
        dateModeSpinner = result.findViewById(R.id.spinnerDateMode);
        dateMode2Spinner = result.findViewById(R.id.spinnerDateMode2);
        seekBarContainer = result.findViewById(R.id.seekBarContainer);
        dateButton = result.findViewById(R.id.dateButton);
        dateContainer = result.findViewById(R.id.date);
        resetView = result.findViewById(R.id.reset);
        // Reset is confirmed in a dialog: only OK sends the resetView signal, and cancel just
        // closes the dialog.
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.reset);
                builder.setMessage(R.string.reset_details);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Signals.Send("resetView", "");
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // nop
                    }
                });
                builder.create().show();
            }
        });

        cameraTargetSpinner.setEnabled(false);
        // Every initial view entry from index 2 onward is marked disabled, leaving the first two
        // selectable.
        for (int i = 2; i < initialViewSpinner.getAdapter().getCount(); i++) {
            ImageSpinnerAdapterItem item = (ImageSpinnerAdapterItem)
                    initialViewSpinner.getAdapter().getItem(i);
            item.enabled = false;
        }
        ((ImageSpinnerAdapterItem)dateModeSpinner.getAdapter().getItem(1)).enabled = false;
        ((ImageSpinnerAdapterItem)dateModeSpinner.getAdapter().getItem(2)).enabled = false;
        // Entries 1 and 2 of the date mode spinner were disabled just above. An enabled initial
        // view choice sends setView; a disabled one calls onXLButtonClick with the clicked view
        // and sends nothing.
        initialViewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (! ((ImageSpinnerAdapterItem)parent.getItemAtPosition(position)).enabled) {
                    ((SettingsActivity)getActivity()).onXLButtonClick(view);
                } else {
                    Signals.Send("setView", "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Date mode choices only trigger something when the entry is disabled; enabled ones send
        // no signal from here.
        dateModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (! ((ImageSpinnerAdapterItem)parent.getItemAtPosition(position)).enabled) {
                    ((SettingsActivity)getActivity()).onXLButtonClick(view);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs once now so the first layout matches the stored mode; onResume runs it again.
        updateVisibility();

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so preference changes made while
        // paused don't touch these views. setView is sent on every pause.
        PreferenceListeners.unregisterListener(this);
        Signals.Send("setView", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only these three keys reach onSharedPreferenceChanged. updateVisibility also runs here
        // to pick up changes made while paused.
        PreferenceListeners.registerListenerForKey("view", this);
        PreferenceListeners.registerListenerForKey("dateMode", this);
        PreferenceListeners.registerListenerForKey("dateMode2", this);
        updateVisibility();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every registered key rebuilds the whole visibility state, so the key argument is not
        // consulted.
        updateVisibility();
    }
}
