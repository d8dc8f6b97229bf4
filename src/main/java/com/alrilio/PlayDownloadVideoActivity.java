/*
 * Shows the video files whose paths arrive in the launching intent as swipeable pages, with a
 * share button and Facebook Audience Network ads. onCreate reads the start index and path list,
 * builds the layout, requests a native ad, attaches a VideoPageAdapter to the ViewPager and jumps
 * to the start index, while page changes feed getFile. The share handler keeps a running count in
 * PrefManager and, once the stored count passes 9, loads and shows an interstitial and resets the
 * count. One full-screen flag is shared by fullScreenvideo and onBackPressed, and onDestroy
 * releases both ads.
 */
package com.alrilio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.alrilio.Adapter.VideoPageAdapter;
import com.alrilio.utils.PrefManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlayDownloadVideoActivity extends AppCompatActivity {

    /**
     * Holds one page per path in arrVideo, and its current item chooses which file the share
     * button sends.
     */
    ViewPager viewPager;

    Button shareButton;
    /**
     * True while the pager is stretched and the system UI is hidden; back presses read it to leave
     * full screen before leaving the activity.
     */
    private boolean isFullScreen = false;
    /**
     * Replaced in onCreate by a copy of the intent's path collection; indexes here match the
     * pager's page indexes.
     */
    private ArrayList<String> arrVideo = new ArrayList<String>();

    /**
     * Start index taken from the "item" extra; getInt gives 0 when that key is absent.
     */
    int position = 0;

    String fileName = "";

    String videoPathKey = "videoPath";

    /**
     * The ad of the latest request; onAdLoaded compares against it to ignore callbacks for any
     * other ad.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private TextView tvAd;
    private FrameLayout nativeAdview;
    private PrefManager prefManager;


    /**
     * Rebuilt on each share that qualifies for an ad, with the previous instance destroyed first.
     */
    private InterstitialAd interstitialAd;

    /**
     * Binds a loaded ad's metadata into the layout that loadNativeAd inflated, so it must run
     * after that inflation has set nativeAdview and tvAd.
     */
    private void inflateAd(NativeAd nativeAd) {

        // Clears any earlier registration before the same views are bound again.
        nativeAd.unregisterView();

        FrameLayout adLayout = nativeAdview.findViewById(R.id.adView);

        // Add the AdChoices view into its container.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The AdChoices container is looked up in the activity's layout, not in adLayout, and the
        // view is inserted at index 0 so it comes first.
        AdChoicesView adChoicesView = new AdChoicesView(PlayDownloadVideoActivity.this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.

        AdIconView nativeAdIcon = adLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adLayout.findViewById(R.id.native_ad_media);

        TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action button take clicks; body, icon and media are not in
        // the list.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
              adLayout, nativeAdMedia, nativeAdIcon, clickableViews);

        // The text view is swapped for the ad layout only once an ad has actually been filled.
        tvAd.setVisibility(View.INVISIBLE);
        adLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Inflates the ad frame into the native ad container, then requests an ad; inflateAd runs
     * later from onAdLoaded.
     */
    private void loadNativeAd() {
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");


        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Passing the container with attachToRoot false gives correct layout params, and addView
        // on the next line does the attaching.
        nativeAdview = (FrameLayout)inflater.inflate(R.layout.native_facebook_ad,nativeAdContainer,false);
        nativeAdContainer.addView(nativeAdview);

        tvAd = nativeAdview.findViewById(R.id.tvdialog);

        // Set a listener to get notified when the ad was loaded.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            // A failed load is only logged, so the text view stays and the ad layout is never
            // filled.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("NativeFBError", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only show the ad that belongs to the current request
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Toggles full screen: entering hides the status bar and makes the pager match its parent's
     * height, while leaving restores visible system UI and a height of 0, which in a
     * ConstraintLayout means sizing by constraints.
     */
    public void fullScreenvideo(){

        if (isFullScreen) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = 0;
            params.setMargins(0,0,0,0);
            viewPager.setLayoutParams(params);
            isFullScreen = false;
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.setMargins(0,0,0,0);
            viewPager.setLayoutParams(params);
            isFullScreen = true;
        }
    }


    /**
     * Records the name of the file at the given page and logs the part before its first
     * underscore, e.g. "user_123.mp4" logs "user"; the index must be within arrVideo.
     */
    public void  getFile(int position){

        File f = new File(arrVideo.get(position));
        if(f!=null){
            fileName = f.getName();
            if(!TextUtils.isEmpty(fileName) && fileName.contains("_")){
                String useName = fileName.substring(0,fileName.indexOf("_"));

                Log.e("useName : ",useName);
            }



        }
    }


    @Override
    public void onBackPressed() {

        // Same layout restore as the exit branch of fullScreenvideo, so the first back press in
        // full screen only leaves full screen.
        if (isFullScreen) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = 0;
            params.setMargins(0,0,0,0);
            viewPager.setLayoutParams(params);
            isFullScreen = false;
        } else {
            super.onBackPressed();
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras there are no paths to show, so the activity finishes before any layout is
        // set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("item");
            // Copies the collection stored under videoPathKey; the start index must be valid for
            // it, since the path at that index is logged at once.
            arrVideo = new ArrayList<String>((Collection<String>) extras.get(videoPathKey));
            Log.e("arrpath : ", String.valueOf(arrVideo.get(position)));

        } else {
            finish();
            return;
        }


        setContentView(R.layout.activity_play_download_video);

        shareButton = findViewById(R.id.btnshare);

        // Runs after setContentView because it looks up the native ad container in that layout.
        loadNativeAd();


        viewPager = findViewById(R.id.pager);

        VideoPageAdapter videoPageAdapter = new VideoPageAdapter(getSupportFragmentManager(),arrVideo);
        viewPager.setAdapter(videoPageAdapter);

        // Sets fileName for the start page directly, since setCurrentItem with the page already
        // shown does not report a page selection.
        getFile(position);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Every click reads and writes the share counter through a new PrefManager.
                prefManager = new PrefManager(PlayDownloadVideoActivity.this);

                // Starting from 0, ten shares raise the count to 10; the eleventh sees 10 > 9,
                // requests an interstitial and stores 0.
                if (prefManager.getShareCount() > 9) {

                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                    }
                    interstitialAd = new InterstitialAd(PlayDownloadVideoActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

                    interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {
                            super.onAdClicked(ad);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                            // Shown from onAdLoaded because the interstitial can only be displayed
                            // after its content has loaded.
                            interstitialAd.show();


                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                            super.onError(ad, error);
                        }

                    });


                    // The load is asynchronous, so the share chooser below opens without waiting
                    // for the ad.
                    interstitialAd.loadAd();

                    prefManager.setShareCount(0);


                } else {

                    prefManager.setShareCount(prefManager.getShareCount() + 1);
                }



                // Shares the page currently shown, not the start index passed in the intent.
                File sharedFile = new File(arrVideo.get(viewPager.getCurrentItem()));

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/mp4");
                // Asks the receiving app to be granted read access to the attached stream.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharedFile));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Want to download IGTV videos like this? \n\n Download this app : \n" + Uri.parse("\n" +"http://downloader.example/app" ));
                startActivity(Intent.createChooser(sharingIntent, "send"));

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps fileName in step with the page the user swipes to.
                getFile(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the adapter and listener are set, so a nonzero start index shows that page
        // and triggers getFile through onPageSelected.
        viewPager.setCurrentItem(position);

    }

    @Override
    protected void onDestroy() {
        // Both ads are destroyed before super.onDestroy so their resources are released with the
        // activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
