/*
 * Builds the about screen: onCreateView inflates the layout and wires each button to an external
 * view intent, with a fallback to a web page when an app-specific link can't be opened, and makes
 * links in the legal text clickable. After a configuration change, onConfigurationChanged waits
 * for the next layout pass. It then posts a detach and re-attach of the fragment on the view's
 * queue, so onCreateView runs again and inflates the layout resources for the new configuration.
 * The fragment holds no fields, so nothing else carries over between these steps.
 */
package com.pelmelio.earth.settings.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.OpenSourceLicensesActivity;

public class AboutFragment extends Fragment {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With no view (before onCreateView or after the view is destroyed) there is nothing to
        // rebuild, so the change is ignored.
        if (getView() == null)
            return;

        // The listener is one-shot: it fires on the first layout after the change and removes
        // itself at once, so later layouts don't trigger repeated rebuilds.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The view can be gone by the time layout runs, so it is checked again before use.
                if (getView() == null)
                    return;
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // detach and re-attach the fragment so its view is recreated
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the transaction until the current layout pass has
                        // finished. A fragment detached in the meantime is left alone, and a null
                        // fragment manager means it is no longer attached to a host.
                        if (!AboutFragment.this.isDetached()) {
                            // commit() throws IllegalStateException when called after the host has
                            // saved its state; the rebuild is then skipped instead of crashing.
                            try {
                                if (getFragmentManager() == null)
                                    return;
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                // Detach and attach in one transaction destroy and recreate the
                                // view hierarchy while keeping the same fragment instance.
                                ft.detach(AboutFragment.this);
                                ft.attach(AboutFragment.this);
                                ft.commit();
                            } catch (IllegalStateException ignored) {
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View result = inflater.inflate(R.layout.settings_main_2, container, false);

        // One listener is shared by the button and its caption, so both open the same page. The
        // referrer string becomes a ref query parameter: a homepage url X and referrer Y give
        // X?ref=Y.
        final View.OnClickListener playStoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK with CLEAR_TOP starts the target in its own task; every
                // external link in this fragment adds the same pair.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.visit_homepage_url) + "?ref=" + getString(R.string.referrer)))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };

        result.findViewById(R.id.button_play_store).setOnClickListener(playStoreListener);
        result.findViewById(R.id.button_play_store_caption).setOnClickListener(playStoreListener);

        result.findViewById(R.id.facebookbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getPackageInfo throws when the Facebook app isn't installed, and the catch
                    // then opens the mobile web page. An installed app at or above the version
                    // threshold gets the facewebmodal link, an older one the page link. A failed
                    // startActivity also lands in the catch.
                    if (getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/SampleStudio")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/SampleStudio"))
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/SampleStudio"))
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        result.findViewById(R.id.youtubebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/c/samplestudio"))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        result.findViewById(R.id.twitterbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app handles the twitter: scheme, startActivity throws
                    // ActivityNotFoundException and the catch opens the mobile web profile
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=SampleStudio"))
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/SampleStudio"))
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        ((TextView)result.findViewById(R.id.textViewLegal)).setMovementMethod(LinkMovementMethod.getInstance());
        // Licenses open in an in-app activity, so this intent names a class instead of a URI and
        // carries no task flags.
        result.findViewById(R.id.textViewOpenSourceLicenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), OpenSourceLicensesActivity.class));
            }
        });

        return result;
    }
}
