package com.pelmelio.earth.settings.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.pelmelio.earth.R;

public class InfoFragment extends Fragment {
    /**
     * Compares the brand and either of two model names case-insensitively against Build values, so
     * the choice is fixed for a given device.
     */
    private boolean usesDeviceSpecificLayout()
    {
        return Build.BRAND.equalsIgnoreCase("rokit") &&
                (Build.MODEL.equalsIgnoreCase("IO Pro") || Build.MODEL.equalsIgnoreCase("IO 3D"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(usesDeviceSpecificLayout() ? R.layout.settings_info_rokit : R.layout.settings_info, container, false);
        ((TextView)result.findViewById(R.id.textViewAppName)).setText(getString(R.string.app_name) + " 2.8");
        result.findViewById(R.id.textViewCopyright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start the browser, such as no app handling the URI, is swallowed,
                // and the tap then does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.visit_homepage_url) + "?ref=" + getString(R.string.referrer)))
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                }
            }
        });
        ((TextView)result.findViewById(R.id.textViewEarthCredits)).setMovementMethod(LinkMovementMethod.getInstance());
        return result;
    }
}
