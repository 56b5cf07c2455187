/*
 * Hosts the settings screen: the window's views are replaced by a layout that puts a native
 * surface view behind an endlessly wrapping pager of settings pages, indicator circles, scroll
 * buttons and Done and Back buttons. Margins follow window insets and display cutouts through
 * updateInsetMargins, which is fed by both a global layout listener and an insets listener.
 * Fragments put on the back stack, such as the graphics settings opened in onResume when a goto
 * preference is pending, hide the pager until popped. onResume also marks the settings as shown,
 * which the wallpaper preview checks.
 */
package com.pelmelio.earth.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.pelmelio.earth.R;
import com.pelmelio.earth.settings.fragments.AboutFragment;
import com.pelmelio.earth.settings.fragments.EmptyFragment;
import com.pelmelio.earth.settings.fragments.GraphicsSettingsFragment;
import com.pelmelio.earth.settings.fragments.InfoFragment;
import com.pelmelio.earth.settings.fragments.MainSettingsFragment;
import com.pelmelio.earth.settings.fragments.MyViewPager;
import com.pelmelio.earth.settings.fragments.SettingsPageFiveFragment;
import com.renrovik.application.Application;
import com.renrovik.application.Config;
import com.renrovik.nativeui.XMODSurfaceView;
import com.renrovik.preferences.XModPreferences;

/**
 * Settings screen with paged settings over the native surface view
 */
public class SettingsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    // selects the surface ID and whether the pause transition is suppressed
    public boolean embedded = false;

    public View rootView;
    public XMODSurfaceView surfaceView;
    public View settingsContainer;
    public LinearLayout circlesLayout;
    public View scrollLeftButton, scrollRightButton;
    public MyViewPager pager;
    public View doneButton, backButton;

    // when set, the next call of updateInsetMargins applies the margins, otherwise it only sets the flag again
    private boolean skipLayout;

    // with a corner cutout the Done button is moved to the left
    private int insetLeft = 0, insetTop = 0, insetBottom = 0, insetRight = 0;
    // whether on Android 9 plus there is a cutout at the top right corner
    boolean hasCornerCutout = false;

    /**
     * Updates the margins because of layout or inset changes
     */
    void updateInsetMargins() {
        if (skipLayout) {
            skipLayout = false;
            // The circles row keeps clear of the bottom, left and right insets; passing the same
            // params object back to setLayoutParams makes the view lay out again with the edited
            // margins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circlesLayout.getLayoutParams();
            layoutParams.bottomMargin = insetBottom;
            layoutParams.leftMargin = insetLeft;
            layoutParams.rightMargin = insetRight;
            circlesLayout.setLayoutParams(circlesLayout.getLayoutParams());

            // The pager gets only left and right margins; its bottom stays as the layout defines
            // it.
            layoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            layoutParams.leftMargin = insetLeft;
            layoutParams.rightMargin = insetRight;
            pager.setLayoutParams(pager.getLayoutParams());

            layoutParams = (RelativeLayout.LayoutParams) settingsContainer.getLayoutParams();
            layoutParams.bottomMargin = insetBottom;
            layoutParams.leftMargin = insetLeft;
            layoutParams.rightMargin = insetRight;
            settingsContainer.setLayoutParams(settingsContainer.getLayoutParams());

            layoutParams = (RelativeLayout.LayoutParams) scrollLeftButton.getLayoutParams();
            layoutParams.leftMargin = insetLeft;
            scrollLeftButton.setLayoutParams(scrollLeftButton.getLayoutParams());

            layoutParams = (RelativeLayout.LayoutParams) scrollRightButton.getLayoutParams();
            layoutParams.rightMargin = insetRight;
            scrollRightButton.setLayoutParams(scrollRightButton.getLayoutParams());

            // removeRule exists on RelativeLayout.LayoutParams only from API 17, hence the version
            // check; on older versions the Done button keeps its layout position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // move done button for Android 9 devices with corner cutouts
                RelativeLayout.LayoutParams doneLayoutParams = (RelativeLayout.LayoutParams) doneButton.getLayoutParams();
                // 16dp in pixels for this display; with density 2 it is 32px, so an 80px right
                // inset gives the Done button a right margin of 112px.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());

                // The opposite alignment rule is removed each time, so switching between the
                // cutout and no-cutout cases never leaves both alignments set.
                if (hasCornerCutout) {
                    doneLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    doneLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    doneLayoutParams.leftMargin = insetLeft + margin;
                } else {
                    doneLayoutParams.rightMargin = insetRight + margin;
                    doneLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    doneLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                doneButton.setLayoutParams(doneButton.getLayoutParams());
            }
        } else {
            skipLayout = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onConfigurationChanged only runs for changes the activity handles itself, so the surface
        // view learns of the rotation here rather than through recreation.
        surfaceView.updateRotation();
    }

    // control how many pages we have in settings
    final Fragment pageFragments[] = new Fragment[]{
            new EmptyFragment(), // 0
            new InfoFragment(), // 1
            new MainSettingsFragment(), // 2
            new AboutFragment(), // 3
            new SettingsPageFiveFragment(), // 4
            new EmptyFragment(), // 5
            new InfoFragment()  // 6
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brand and model go into the config before the native library is loaded, the same order
        // the wallpaper engine uses.
        Config.setConfigValue("brand", Build.BRAND.toLowerCase());
        Config.setConfigValue("model", Build.MODEL.toLowerCase());
        Application.LoadLibrary(getApplicationContext(), "Earth");
        // Fullscreen hides the status bar and LAYOUT_HIDE_NAVIGATION lays content out as if the
        // navigation bar were hidden, so the inset margins are what keep controls clear of the
        // bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        rootView = findViewById(android.R.id.content);
        ViewGroup mainView = (ViewGroup) rootView;
        // Walks up from the content frame to the topmost ViewGroup, clearing each ancestor on the
        // way, so the inflated settings layout becomes the only content of the window's root
        // instead of going through setContentView.
        while (mainView.getParent() instanceof ViewGroup) {
            mainView = (ViewGroup) mainView.getParent();
            mainView.removeAllViews();
        }

        getLayoutInflater().inflate(R.layout.settings_activity, mainView, true);

        surfaceView = findViewById(R.id.xmodSurfaceView);
        surfaceView.getSurface().setID(embedded ? 4 : 2);

        circlesLayout = findViewById(R.id.circles);
        scrollLeftButton = findViewById(R.id.scrollLeft);
        scrollRightButton = findViewById(R.id.scrollRight);
        pager = findViewById(R.id.pager);
        settingsContainer = findViewById(R.id.settingsContainer);
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops the top fragment; the back stack listener below then restores the
                // pager and buttons.
                getSupportFragmentManager().popBackStack();
            }
        });

        // as soon as the layout changes make sure to re-apply the correct margins for the UI components
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // make sure we apply actual window insets as soon as we get them
        listenForWindowInsets(mainView);

        // the next call of updateInsetMargins applies the margins
        skipLayout = true;

        // The same listener is set on the surface and handed to the pager along with it; returning
        // false leaves each touch unconsumed.
        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        };
        surfaceView.setOnTouchListener(onTouchListener);
        pager.setTouchTargets(surfaceView, onTouchListener);

        // getItem returns the same fragment instances from pageFragments each time, so pages keep
        // their state across the wrap-around jumps.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pageFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments[position];
            }
        });

        // Pages 0 and 6 repeat the fragment types of pages 5 and 1, so only pages 1 to 5 are real
        // and have circles; this listener keeps the indicator on the real page and leaves the
        // copies when scrolling stops.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentPage;

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator switches once a swipe passes halfway: position 2 with offset 0.6
                // counts as page 3.
                if (positionOffset >= 0.5f)
                    position++;
                if (position != currentPage) {
                    currentPage = position;
                    // Maps 7 pager pages onto 5 circles: page 1 gives (0+5)%5 = 0, page 0 gives
                    // (-1+5)%5 = 4 like its twin page 5, and page 6 gives (5+5)%5 = 0 like page 1.
                    updateCircleIndicators((currentPage - 1 + pageFragments.length - 2) % (pageFragments.length - 2));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump happens only once scrolling is idle and without animation, so moving
                // from a copy to its twin of the same fragment type is not visible.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPage == 0) {
                        // pretend it is swiping between page 1 and page 0, but in reality go to page before the last page
                        pager.setCurrentItem(pageFragments.length - 2, false);
                    } else if (currentPage == pageFragments.length - 1) {
                        // pretend it is swiping between the last and the first page, but actually go to page 1
                        pager.setCurrentItem(1, false);
                    }
                }
            }
        });
        // Starts on page 1, the first real page, matching updateCircleIndicators(0) below.
        pager.setCurrentItem(1, false);
        // A limit as large as the page count keeps every page alive, so jumping between a copy and
        // its twin never recreates fragments.
        pager.setOffscreenPageLimit(pageFragments.length);

        // One circle per real page, the length minus the two copies; clicking circle i goes to
        // pager page i + 1 because page 0 is a copy.
        for (int i = 0; i < pageFragments.length - 2; i++) {
            final int pageIndex = i;
            View circleLayout = LayoutInflater.from(this).inflate(R.layout.circle, circlesLayout, false);
            circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pageIndex + 1, true);
                }
            });
            circlesLayout.addView(circleLayout);
        }
        updateCircleIndicators(0);
        scrollLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0; moving left from page 1 lands on copy page 0, which the scroll
                // state listener then swaps for page 5.
                pager.setCurrentItem(Math.max(0, pager.getCurrentItem() - 1), true);
            }
        });
        scrollRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(Math.min(pager.getChildCount(), pager.getCurrentItem() + 1), true);
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // While any fragment is on the back stack, only Back is shown and
                // mainContentVisible turns false at once.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    mainContentVisible = false;

                    pager.setVisibility(View.GONE);
                    scrollLeftButton.setVisibility(View.GONE);
                    scrollRightButton.setVisibility(View.GONE);
                    circlesLayout.setVisibility(View.GONE);
                    doneButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    pager.setVisibility(View.VISIBLE);
                    // When the stack empties, the pager fades to full opacity over 600 ms and
                    // mainContentVisible becomes true only when that animation ends.
                    pager.animate().alpha(1.0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mainContentVisible = true;
                        }
                    });
                    scrollLeftButton.setVisibility(View.VISIBLE);
                    scrollRightButton.setVisibility(View.VISIBLE);
                    circlesLayout.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the window root, so margins are reapplied after layout
        // changes as well as inset changes.
        updateInsetMargins();
    }

    /**
     * Whether the settings pages are shown, cleared while a fragment is on the back stack
     * and set again when the pager has faded back in
     */
    public boolean mainContentVisible = true;

    @Override
    protected void onPause() {
        super.onPause();
        surfaceView.onPause();

        // When not embedded, the pending window transition animation is suppressed as the activity
        // pauses.
        if (!embedded)
            overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();

        SharedPreferences prefs = XModPreferences.getDefaultSharedPreferences(getApplicationContext());
        // Recording settings_shown stops the wallpaper preview from opening the settings on its
        // own again unless show_settings or goto is set.
        prefs.edit().putBoolean("settings_shown", true).apply();

        if (prefs.contains("goto")) {
            // goto is removed first so each request opens the page once; its value is not read,
            // and any pending goto puts GraphicsSettingsFragment in the settings container and on
            // the back stack, which hides the pager through the listener.
            prefs.edit().remove("goto").apply();
            Fragment fragment = new GraphicsSettingsFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.dialog_slide_up, R.anim.dialog_slide_down, R.anim.dialog_slide_up, R.anim.dialog_slide_down);
            ft.replace(R.id.settingsContainer, fragment);
            ft.addToBackStack(GraphicsSettingsFragment.class.getName());
            ft.commit();
        }
    }

    public void onXLButtonClick(View view) {
        try {
            // If no app handles the market URI, startActivity throws and the exception is
            // swallowed, so the thank-you toast only shows after a successful start.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.pelmelio.pro.earth"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            Toast.makeText(this, R.string.thank_you, Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    void listenForWindowInsets(final View view) {
        // Below Android 9 no listener is set and the insets stay 0, so layout passes apply zero
        // margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            // Insets available in android P and above
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets i) {
                    insetLeft = i.getSystemWindowInsetLeft();
                    insetRight = i.getSystemWindowInsetRight();
                    insetTop = i.getSystemWindowInsetTop();
                    insetBottom = i.getStableInsetBottom();

                    hasCornerCutout = false;
                    DisplayCutout displayCutout = i.getDisplayCutout();
                    if (displayCutout != null) {
                        // Each side takes the larger of the system inset and the cutout's safe
                        // inset; a 24px left inset with an 80px safe left inset gives insetLeft
                        // 80.
                        insetLeft = Math.max(insetLeft, displayCutout.getSafeInsetLeft());
                        insetRight = Math.max(insetRight, displayCutout.getSafeInsetRight());
                        insetTop = Math.max(insetTop, displayCutout.getSafeInsetTop());
                        insetBottom = Math.max(insetBottom, displayCutout.getSafeInsetBottom());

                        Rect window = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(window);
                        // A cutout counts as a corner cutout when its bounding rect reaches at
                        // least 90% of the visible frame's right coordinate and its top is no
                        // greater than a tenth of the frame's top coordinate.
                        for (Rect r : displayCutout.getBoundingRects()) {
                            if (r.right >= 0.9 * window.right && r.top <= 0.1 * window.top)
                                hasCornerCutout = true;
                        }
                    }
                    // The insets are returned unconsumed, and the margin update follows the same
                    // alternating skipLayout rule as layout passes.
                    updateInsetMargins();
                    return i;
                }
            });
    }

    public SettingsActivity() {
        super();
    }

    /**
     * Updates the selection status of the circle bullets
     *
     * @param page Selected page
     */
    void updateCircleIndicators(int page) {
        // Only the circle whose index equals page gets the active drawable; a page outside 0 to
        // count minus 1 leaves every circle default.
        for (int i = 0; i < circlesLayout.getChildCount(); i++) {
            View circleView = circlesLayout.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = circleView.getLayoutParams();
            if (i == page)
                circleView.setBackgroundResource(R.drawable.circle_active);
            else
                circleView.setBackgroundResource(R.drawable.circle_default);
            circleView.setLayoutParams(layoutParams);
        }
    }
}
