/*
 * Checks the pager pages of the settings activity that show app information, a device-specific
 * layout and the links each button or text opens. Each link check clicks a view and reads the data
 * of the last started intent. One test follows the licenses link into its own activity to check
 * the loaded text. Package and resolve entries installed in the shadow package manager steer which
 * form of the social links gets started.
 */
package com.pelmelio.earth.settings.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmelio.earth.AppTest;
import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.OpenSourceLicensesActivity;
import com.pelmelio.earth.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowResolveInfo;

public class InfoAndAboutFragmentTest extends AppTest {
    private static final String HOMEPAGE = "https://www.samplestudio.com?ref=earth";

    /**
     * Returns the data string of the last started intent, so each call reflects the view clicked
     * just before it.
     */
    private static String clicked(View page, int id) {
        page.findViewById(id).performClick();
        return started().getDataString();
    }

    /**
     * Asks the pager adapter for the fragment at a position and returns its view. In these tests
     * position 1 is the info page, 3 the about page and 4 the pro offer.
     */
    private static View page(SettingsActivity activity, int position) {
        return ((Fragment) activity.pager.getAdapter().instantiateItem(activity.pager, position)).getView();
    }

    @Test
    public void infoPageShowsNameAndVersionAndOpensTheHomepage() {
        View info = page(settings(), 1);
        TextView name = info.findViewById(R.id.textViewAppName);
        assertEquals("Earth 2.8", name.getText().toString());
        assertEquals(HOMEPAGE, clicked(info, R.id.textViewCopyright));
        assertTrue(((TextView) info.findViewById(R.id.textViewEarthCredits)).getMovementMethod() instanceof LinkMovementMethod);

        // Brand and model are set before a fresh activity is built, because the layout is chosen
        // when the page is created. Its name text must then come out smaller than on the default
        // device.
        ShadowBuild.setBrand("ROKIT");
        ShadowBuild.setModel("io 3d");
        TextView rokit = page(settings(), 1).findViewById(R.id.textViewAppName);
        assertTrue("device layout", rokit.getTextSize() < name.getTextSize());
    }

    @Test
    public void aboutPageOpensHomepageSocialLinksAndLicenses() {
        View about = page(settings(), 3);
        assertEquals(HOMEPAGE, clicked(about, R.id.button_play_store));
        assertEquals(HOMEPAGE, clicked(about, R.id.button_play_store_caption));
        assertEquals("https://m.facebook.com/SampleStudio", clicked(about, R.id.facebookbutton));
        assertEquals("https://www.youtube.com/c/samplestudio", clicked(about, R.id.youtubebutton));
        assertEquals("twitter://user?screen_name=SampleStudio", clicked(about, R.id.twitterbutton));
        assertTrue(((TextView) about.findViewById(R.id.textViewLegal)).getMovementMethod() instanceof LinkMovementMethod);
        about.findViewById(R.id.textViewOpenSourceLicenses).performClick();
        Intent licenses = started();
        assertEquals(OpenSourceLicensesActivity.class.getName(), licenses.getComponent().getClassName());

        OpenSourceLicensesActivity activity = Robolectric.buildActivity(OpenSourceLicensesActivity.class, licenses).setup().get();
        assertEquals("Open source licenses", activity.getTitle().toString());
        WebView webView = activity.findViewById(R.id.webViewOpenSourceLicenses);
        // The licenses text is loaded as data with a base URL, so the check reads the last such
        // load recorded by the web view's shadow.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Apache License"));
    }

    @Test
    public void facebookAndTwitterPreferTheirAppsWhereTheyOpen() {
        View about = page(settings(), 3);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With version code 3002850 the click yields the facewebmodal form of the link. One code
        // lower, it falls back to the page form.
        facebook.versionCode = 3002850;
        shadowOf(app().getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/SampleStudio", clicked(about, R.id.facebookbutton));
        facebook.versionCode = 3002849;
        shadowOf(app().getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/SampleStudio", clicked(about, R.id.facebookbutton));

        // With activity checks on, the app-scheme intent for the profile no longer resolves. Only
        // the registered browser entry resolves the web address, so the click is expected to fall
        // back to that address.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/SampleStudio"));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, ShadowResolveInfo.newResolveInfo("Browser", "browser", "Browser"));
        assertEquals("https://mobile.twitter.com/SampleStudio", clicked(about, R.id.twitterbutton));
    }

    @Test
    public void pageFiveOffersTheProVersion() {
        ((ViewGroup) page(settings(), 4)).getChildAt(1).performClick();
        // The second child of the page root is the pro offer, and its click is expected to start
        // the store intent.
        assertEquals("market://details?id=com.pelmelio.pro.earth", started().getDataString());
    }
}
