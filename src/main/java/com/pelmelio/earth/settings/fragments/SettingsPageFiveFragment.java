package com.pelmelio.earth.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;

import com.pelmelio.earth.R;

/**
 * Fifth pager page: the offer of the pro version, whose button calls
 * SettingsActivity.onXLButtonClick from its layout.
 */
public class SettingsPageFiveFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_page_five, container, false);
    }
}
