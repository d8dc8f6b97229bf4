/*
 * Runs a three-slide onboarding pager and then opens SettingActivity. The next button moves
 * forward one page at a time, and from the last page it launches the settings screen and finishes
 * this activity. The page listener swaps the button label to the start text on the last page. The
 * pager adapter inflates each slide from the layouts array and styles its instruction text with
 * bold spans, and an analytics event is sent on resume when a tracker exists and the network is
 * up.
 */
package com.alrilio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.alrilio.utils.NetworkConnectivity;
import com.alrilio.utils.PrefManager;

public class WelcomeActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Slide layout ids in page order; its length sets the adapter count, the last-page check, and
     * when the next button leaves the pager.
     */
    private int[] layouts;
    private PrefManager prefManager;
    TextView nextButton;

    /**
     * Offset from the current page; getItem(+1) on page 1 gives 2.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * finish removes the welcome screen from the back stack, so pressing back from settings does
     * not return here.
     */
    private void launchHomeScreen() {
        startActivity(new Intent(WelcomeActivity.this, SettingActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);
        nextButton = findViewById(R.id.txtnxt);
        layouts = new int[]{R.layout.welcome_slide1, R.layout.welcome_slide2, R.layout.welcome_slide3};
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With three slides, pressing on page 2 gives 3, which equals layouts.length, so
                // the home screen opens instead of paging.
                int current = getItem(+1);
                if (current < layouts.length) {
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int i, float v, int i1) {

        }

        public void onPageSelected(int i) {
            // Index 2 is the last of three slides, so its label becomes the start text; swiping
            // back restores the next text.
            if (i == layouts.length - 1) {
                nextButton.setText(getString(R.string.start));
            } else {
                nextButton.setText(getString(R.string.next));
            }
        }

        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker is null until the remote config request has succeeded, so the event is
        // skipped before then, and also when offline.
        if (VideoDownloadApplication.tracker() != null && NetworkConnectivity.isConnected())
            VideoDownloadApplication.tracker().send(new HitBuilders.EventBuilder("open", "Welcome Activity").build());
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        /**
         * The returned view itself is the page key, which isViewFromObject compares by identity
         * and destroyItem removes. Every slide layout needs a txttitle view, otherwise setText
         * fails on null.
         */
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(layouts[i], viewGroup, false);
            TextView txttitle = v.findViewById(R.id.txttitle);
            txttitle.setText("How to download \nIGTV videos");

            if (i == 0) {
                TextView txtApp = v.findViewById(R.id.txtApp);
                // Span ends are exclusive, and each bold span starts at the space before the
                // highlighted words: here 4 to 26 covers " IGTV Video Downloader".
                SpannableString ss = new SpannableString("Open IGTV Video Downloader app");
                ss.setSpan(new StyleSpan(Typeface.BOLD), 4, 26, 0);
                ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, 3, 0);
                ss.setSpan(new StyleSpan(Typeface.NORMAL), 27, 29, 0);
                txtApp.setText(ss);

                TextView txtTap = v.findViewById(R.id.txtTap);
                SpannableString ssTap = new SpannableString("Tap on IGTV icon at the top to open the app.");
                // Index 6 is the space after "Tap on", so 6 to 11 bolds " IGTV".
                ssTap.setSpan(new StyleSpan(Typeface.BOLD), 6, 11, 0);
                ssTap.setSpan(new StyleSpan(Typeface.NORMAL), 0, 5, 0);
                ssTap.setSpan(new StyleSpan(Typeface.NORMAL), 12, 43, 0);
                txtTap.setText(ssTap);
            } else if (i == 1) {
                TextView txt2 = v.findViewById(R.id.txt2);
                SpannableString ss = new SpannableString("Select Copy Link from the menu that opens.");
                // The space is at 6 and "Copy Link" fills 7 to 15, so 6 to 16 bolds " Copy Link".
                ss.setSpan(new StyleSpan(Typeface.BOLD), 6, 16, 0);
                ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, 5, 0);
                ss.setSpan(new StyleSpan(Typeface.NORMAL), 17, 41, 0);
                txt2.setText(ss);

                TextView txt3 = v.findViewById(R.id.txt3);
                SpannableString ss3 = new SpannableString("Now open IGTV Video Downloader");
                // 8 to 30 runs to the end of the 30-character text, bolding " IGTV Video
                // Downloader".
                ss3.setSpan(new StyleSpan(Typeface.BOLD), 8, 30, 0);
                ss3.setSpan(new StyleSpan(Typeface.NORMAL), 0, 7, 0);
                txt3.setText(ss3);

                TextView txtApp = v.findViewById(R.id.textApp);
                SpannableString ssTap = new SpannableString("Tap on ⋮ icon.");
                // The menu symbol is a single char at index 7, so 6 to 8 bolds it together with
                // its leading space.
                ssTap.setSpan(new StyleSpan(Typeface.BOLD), 6, 8, 0);
                ssTap.setSpan(new StyleSpan(Typeface.NORMAL), 0, 5, 0);
                ssTap.setSpan(new StyleSpan(Typeface.NORMAL), 9, 13, 0);
                txtApp.setText(ssTap);

            }
            // Slide index 2 gets only the shared title; every page is attached to the container
            // here, as PagerAdapter requires.
            viewGroup.addView(v);
            return v;
        }

        public int getCount() {
            return layouts.length;
        }

        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public void destroyItem(ViewGroup viewGroup, int i, Object o) {
            viewGroup.removeView((View) o);
        }
    }
}
