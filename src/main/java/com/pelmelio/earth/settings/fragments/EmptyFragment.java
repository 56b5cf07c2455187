/*
 * Supplies a placeholder screen whose view is a bare View created from the fragment's context,
 * with no layout and no listeners.
 */
package com.pelmelio.earth.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;

public class EmptyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getContext());
    }
}
