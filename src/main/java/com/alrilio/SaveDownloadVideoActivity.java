/*
 * Shows the app's saved videos, read from a folder on external storage, in a three-column grid
 * with the newest first. A promo entry fetched from a remote endpoint can be prepended as a
 * full-width row. A long press on a video starts a contextual action mode, in which taps toggle
 * selection and the menu deletes, shares, or selects all or none of the chosen files. The shared
 * state is items (what the grid shows), selectedItems (the chosen subset) and promo (the one promo
 * entry). refreshAdapter pushes items and selectedItems to the adapter after every change and
 * keeps the action-mode title in step. The screen also loads a native banner ad at start, and an
 * interstitial ad on request from the toolbar.
 */
package com.alrilio;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.alrilio.Adapter.VideoSavedAdapter;
import com.alrilio.Model.PromoModel;
import com.alrilio.servicehelper.ServiceHandler;
import com.alrilio.utils.NetworkConnectivity;
import com.alrilio.utils.PrefManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveDownloadVideoActivity extends AppCompatActivity {

    /**
     * Created only in onCreate, and only when getFiles found files. The promo callback and
     * refreshAdapter both call into it.
     */
    private VideoSavedAdapter mAdapter;
    RecyclerView downloadList;
    TextView messageText;
    GridLayoutManager gridLayoutManager;
    ConstraintLayout constraintLayout;
    Toolbar toolbar;
    /**
     * The promo entry that was picked, kept so it can be put back at index 0 after getFiles
     * rebuilds items, and so openPromo knows its link.
     */
    PromoModel promo;
    /**
     * Grid contents in display order, and click positions index into it. It holds SAVED_VIDEO
     * entries and, when present, the PROMO_BANNER entry at index 0.
     */
    ArrayList<PromoModel> items = new ArrayList<>();
    /**
     * Videos chosen in selection mode. It is replaced with a new list, not cleared, whenever the
     * selection resets.
     */
    ArrayList<PromoModel> selectedItems = new ArrayList<>();
    ActionMode actionMode;
    /**
     * True from the first long press on a video until the action mode is destroyed, and it decides
     * what a plain tap does.
     */
    boolean inSelectionMode = false;
    private InterstitialAd interstitialAd;
    private ProgressBar progressLoader;
    private NativeBannerAd nativeBannerAd;
    private PrefManager prefManager;
    private RelativeLayout nativeBannerAdContainer;
    private ConstraintLayout bannerAdView;
    private TextView txtAds;

    /**
     * Rebuilds items from the directory named after the app_name string under the external storage
     * root. When listFiles returns null, because the path is missing, not a directory or
     * unreadable, items is left as it was.
     */
    private void getFiles() {
        File root = new File(Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name));

        if (root != null) {


            File[] files = root.listFiles();
            if (files != null) {

                // Newest files first
                Arrays.sort(files, new Comparator<File>() {

                    // Orders by lastModified descending: a file stamped 2000 against one stamped
                    // 1000 returns -1, so the 2000 file comes first. Comparing the longs directly
                    // avoids casting their difference to int.
                    public int compare(File o1, File o2) {

                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                });
                // A fresh list holds no promo entry, so callers that want the promo shown must add
                // it back.
                items = new ArrayList<>();


                for (int i = 0; i < files.length; i++) {


                    // Skips any file whose absolute path contains ".temp" anywhere, so "a.temp"
                    // and "clip.temp.mp4" are both left out.
                    if (!files[i].getAbsolutePath().contains(".temp")) {
                        PromoModel model = new PromoModel();
                        model.setImagePath(files[i].getAbsolutePath());
                        // The SAVED_VIDEO type makes the entry one grid column wide and routes
                        // taps on it to the player or to selection.
                        model.setType(VideoSavedAdapter.SAVED_VIDEO);
                        items.add(model);
                        Log.e("videoPath", files[i].getAbsolutePath());
                    }

                }

            }
        }


    }


    /**
     * Posts to the promo endpoint with no parameters and reads data.promo_banner_1. When its
     * visibility is true, it builds candidates from the list entries, picks one, and prepends it
     * to items.
     */
    private void getJsonPromo() {

        ServiceHandler.post("https://promo.example/api/applications/update", null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                // A failed request is ignored, and the grid simply shows no promo row.
                super.onFailure(statusCode, headers, response, error);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (response != null) {

                    try {
                        // optJSONObject yields null for a missing "data" key. The get* calls below
                        // throw instead, and the catch-all then drops the promo silently.
                        JSONObject data = response.optJSONObject("data");

                        if (data != null) {
                            JSONObject promoBanner = data.getJSONObject("promo_banner_1");
                            // org.json's getBoolean also accepts the strings "true" and "false",
                            // and throws for anything else.
                            Boolean visibility = promoBanner.getBoolean("visibility");


                            if (visibility) {


                                JSONArray list = promoBanner.getJSONArray("list");
                                ArrayList<PromoModel> promoList = new ArrayList<>();


                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject entry = list.getJSONObject(i);


                                    // getString throws when a key is absent. One entry missing a
                                    // field therefore ends the whole loop through the catch, not
                                    // just that entry, and no promo is shown.
                                    String icon = entry.getString("icon");
                                    if (icon != null && icon.length() > 0) {
                                        String link = entry.getString("link");

                                        if (link != null && link.length() > 0) {
                                            String title = entry.getString("title");


                                            if (title != null && title.length() > 0) {


                                                String desc = entry.getString("desc");


                                                if (desc != null && desc.length() > 0) {


                                                    // Unlike the other fields, the package value is not
                                                    // checked for emptiness. It is only used to test
                                                    // whether the app is installed.
                                                    String packageName = entry.getString("package");

                                                    PromoModel model = new PromoModel();
                                                    model.setIconPath(icon);
                                                    model.setLinkPath(link);
                                                    model.setTitle(title);
                                                    model.setDesc(desc);

                                                    model.setPackageName(packageName);
                                                    model.setType(VideoSavedAdapter.PROMO_BANNER);
                                                    promoList.add(model);
                                                }
                                            }
                                        }
                                    }

                                }

                                if (promoList != null && promoList.size() > 0) {


                                    // First promoted app that is not installed, else the first one
                                    int promoIndex = 0;
                                    // Entries A (installed), B (not installed) and C give
                                    // promoIndex 1, so B is shown. If every package is installed,
                                    // index 0 stays and A is shown.
                                    for (int k = 0; k < promoList.size(); k++) {


                                        if (!isPackageInstalled(promoList.get(k).getPackageName())) {


                                            promoIndex = k;
                                            break;
                                        }


                                    }

                                    // Remembered so the delete and select-all paths can restore
                                    // the promo after they rebuild or trim items.
                                    promo = promoList.get(promoIndex);
                                    items.add(0, promoList.get(promoIndex));
                                    // Notifies the adapter built in onCreate that the list gained
                                    // a row at the top.
                                    mAdapter.notifyDataSetChanged();
                                }


                            }
                        }
                    } catch (Exception e) {


                    }


                }

            }

        });

    }

    /**
     * Fills the banner layout, inflated in loadNativeBannerAd, with the loaded ad's text and icon.
     * It then registers the title and button as click targets and reveals the ad container.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {


        // Unregister last ad
        nativeBannerAd.unregisterView();


        ConstraintLayout layoutNativeAdViewContainer = bannerAdView.findViewById(R.id.layoutNativeAdViewContainer);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = bannerAdView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = bannerAdView.findViewById(R.id.native_ad_title);
        TextView sponsoredLabel = bannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = bannerAdView.findViewById(R.id.native_ad_icon);
        Button nativeAdCallToAction = bannerAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Hands the SDK the root view, the icon view and the two clickable views, so it can track
        // impressions and clicks on them.
        nativeBannerAd.registerViewForInteraction(
                bannerAdView, nativeAdIcon, clickableViews);

        // Show the ad.
        layoutNativeAdViewContainer.setVisibility(View.VISIBLE);
        // The placeholder text is hidden only here. If the ad fails, onError just logs and the
        // placeholder stays visible.
        txtAds.setVisibility(View.GONE);


    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false. Used both for choosing the promo and for the toolbar launch item.
     */
    private boolean isPackageInstalled(String packageName) {


        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Inflates and attaches the banner layout before requesting the ad, so bannerAdView and txtAds
     * already exist when onAdLoaded calls inflateAd.
     */
    private void loadNativeBannerAd() {


        nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
        nativeBannerAd = new NativeBannerAd(this, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        // Registers a test device with the ads SDK before loading.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        bannerAdView = (ConstraintLayout) LayoutInflater.from(this)
                .inflate(R.layout.banner_native_facebook_ad, nativeBannerAdContainer, false);
        nativeBannerAdContainer.addView(bannerAdView);


        txtAds = bannerAdView.findViewById(R.id.txtAds);
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("NativeFBError", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed


                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    // Ignore ads other than the current one
                    return;
                }
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);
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
        nativeBannerAd.loadAd();
    }

    /**
     * Opens the promo link in whatever app handles ACTION_VIEW for it, and does nothing when no
     * promo was loaded.
     */
    private void openPromo() {

        if (promo != null) {

            Uri uri = Uri.parse(promo.getLinkPath());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the opened screen out of the back stack, and NEW_DOCUMENT together
            // with MULTIPLE_TASK launch it as its own task. When no app can handle the Uri, the
            // ActivityNotFoundException is swallowed and the tap does nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {


            }
        }
    }


    /**
     * Drives the selection toolbar started from onItemLongClick. The menu inflated here supplies
     * the delete, share and select-all (done) actions.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


            // Calls toggleView(true) on the adapter each time the mode is prepared. Returning
            // false tells the framework the menu itself was not changed.
            mAdapter.toggleView(true);
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.delete:

                    AlertDialog.Builder builder = new AlertDialog.Builder(SaveDownloadVideoActivity.this);

                    // With nothing selected, it shows a toast and returns true, so the action mode
                    // stays open.
                    if (!(selectedItems.size() > 0)) {
                        Toast.makeText(SaveDownloadVideoActivity.this, "Select Video First", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // The wording switches to plural when more than one video is selected.
                    builder.setMessage(selectedItems.size() > 1 ? "Are you sure you want to delete selected items?" : "Are you sure you want to delete selected item?");
                    // The dialog cannot be dismissed with back or an outside tap, so the user must
                    // answer YES or NO.
                    builder.setCancelable(false);


                    builder.setPositiveButton(
                            "YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {

                                    if (selectedItems != null && selectedItems.size() > 0) {


                                        for (int i = 0; i < selectedItems.size(); i++) {
                                            PromoModel model = selectedItems.get(i);

                                            File file = new File(model.getImagePath());
                                            if (file.exists()) {
                                                // The result of delete is not checked. The media
                                                // scanner is then asked to scan the path, and when
                                                // it hands back a content Uri, that media-store row
                                                // is deleted so galleries drop the entry too.
                                                file.delete();

                                                try {
                                                    MediaScannerConnection.scanFile(SaveDownloadVideoActivity.this,
                                                            new String[]{file.getAbsolutePath()}, null,
                                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                                public void onScanCompleted(String path, Uri uri) {
                                                                    if (uri != null) {
                                                                        getContentResolver().delete(uri, null, null);
                                                                    }
                                                                }
                                                            });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            }

                                        }


                                        // Re-reading the folder removes the deleted files from
                                        // items, but it also drops the promo row, which is why the
                                        // promo is re-added below.
                                        getFiles();

                                        // A new empty list clears the selection that
                                        // refreshAdapter passes to the adapter.
                                        selectedItems = new ArrayList<>();

                                        Toast.makeText(SaveDownloadVideoActivity.this, " Video Deleted", Toast.LENGTH_SHORT).show();


                                        // Deleting all 3 of 3 videos leaves items empty, so the
                                        // promo is not restored and the empty message replaces the
                                        // grid.
                                        if (items != null && items.size() > 0) {


                                            if (promo != null && !items.contains(promo)) {
                                                items.add(0, promo);
                                            }

                                            refreshAdapter();
                                        } else {
                                            messageText.setVisibility(View.VISIBLE);
                                            downloadList.setVisibility(View.GONE);
                                        }


                                    }
                                    dialog.dismiss();

                                    // Finishing the mode runs onDestroyActionMode, which resets
                                    // the selection state and refreshes the adapter once more.
                                    if (actionMode != null) {
                                        actionMode.finish();
                                    }

                                }
                            });
                    builder.setNegativeButton(
                            "NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();


                    return true;

                case R.id.shareicon:


                    // Only selected files that still exist become file Uris. With nothing
                    // selected, the tap does nothing and the mode stays open.
                    if (selectedItems != null && selectedItems.size() > 0) {

                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (int i = 0; i < selectedItems.size(); i++) {
                            PromoModel model = selectedItems.get(i);

                            File file = new File(model.getImagePath());
                            if (file.exists()) {
                                uris.add(Uri.fromFile(file));
                            }

                        }

                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("video/mp4");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // The Uri is concatenated through its string form, so the body ends with a
                        // line break followed by the share link.
                        String shareBody =
                                "Want to download IGTV videos like this? \n\n Download this app : \n" +
                                        Uri.parse("\n" + "http://share.example/app");

                        shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                shareBody);
                        startActivity(Intent.createChooser(
                                shareIntent, "send"));

                    }
                    return true;

                case R.id.done:

                    // Toggle between selecting all videos and none, keeping the promo out of the selection
                    if (promo != null && items.contains(promo)) {

                        // The promo is taken out first so the size comparison counts only videos.
                        // With 5 videos plus the promo, 5 selected gives 5 == 5 and clears the
                        // selection, while 2 selected selects all 5. Left in, items would have 6
                        // entries, never match, and the promo would be selected too.
                        items.remove(promo);

                        selectedItems = selectedItems.size() == items.size() ? new ArrayList<PromoModel>() : new ArrayList<>(items);
                        if (promo != null && !items.contains(promo)) {
                            // Puts the promo back at the top after the select-all copy has been
                            // taken without it.
                            items.add(0, promo);
                        }

                    } else {
                        // With no promo in the grid, items holds only videos, so the comparison
                        // works directly.
                        selectedItems = selectedItems.size() == items.size() ? new ArrayList<PromoModel>() : new ArrayList<>(items);
                    }

                    refreshAdapter();
                    return true;


                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs when the mode ends by the back arrow or actionMode.finish(). It leaves
            // selection mode and clears the selection, so the next long press starts fresh.
            mAdapter.toggleView(false);
            actionMode = null;
            inSelectionMode = false;
            selectedItems = new ArrayList<>();
            refreshAdapter();
        }
    };

    /**
     * Toggles the entry at the tapped position in selectedItems, but only while an action mode
     * exists. Selecting two videos and tapping one again leaves one selected and the title "1".
     * The title is empty when none are selected.
     */
    public void multi_select(int position) {
        if (actionMode != null) {
            if (selectedItems.contains(items.get(position)))
                selectedItems.remove(items.get(position));
            else
                selectedItems.add(items.get(position));


            if (selectedItems.size() > 0)
                actionMode.setTitle("" + selectedItems.size());
            else
                actionMode.setTitle("");

            refreshAdapter();

        }
    }

    /**
     * Starts the banner-ad load and the promo request, reads the saved files, then builds the
     * grid. The promo response lands later and prepends its row to the items built here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_download_video);
        downloadList = findViewById(R.id.recylerDownload);

        messageText = findViewById(R.id.txtmsg);
        constraintLayout = findViewById(R.id.constraint);
        progressLoader = findViewById(R.id.progressLoader);
        messageText.setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setTitle("Saved");
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        prefManager = new PrefManager(this);

        loadNativeBannerAd();
        getJsonPromo();

        getFiles();


        // Three columns, matching the span of 3 that the promo row uses.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        downloadList.setLayoutManager(gridLayoutManager);
        // With no files found, no adapter is set and only the empty message shows.
        if (items != null && items.size() > 0) {


            mAdapter = new VideoSavedAdapter(this, items);
            downloadList.setAdapter(mAdapter);


        } else {
            messageText.setVisibility(View.VISIBLE);
        }


        // Videos take one column, the promo spans the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // A video takes 1 of the 3 spans, so three sit in a row, and the promo takes all
                // 3, filling its own row.
                switch (mAdapter.getItemViewType(position)) {


                    case VideoSavedAdapter.SAVED_VIDEO:
                        return 1;
                    case VideoSavedAdapter.PROMO_BANNER:
                        return 3;

                    default:
                        return -1;
                }


            }
        });


        downloadList.addOnItemTouchListener(new RecyclerItemClickListener(this, downloadList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // In selection mode, a tap on a video toggles it, while a tap on the promo still
                // opens its link.
                if (inSelectionMode) {

                    if (items.get(position).getType() == VideoSavedAdapter.SAVED_VIDEO) {
                        multi_select(position);
                    } else {

                        openPromo();
                    }


                } else {

                    if (items.get(position).getType() == VideoSavedAdapter.SAVED_VIDEO) {


                        Intent intent = new Intent(SaveDownloadVideoActivity.this, PlayDownloadVideoActivity.class);


                        // Collects only the video paths, so the index passed to the player skips
                        // the promo row.
                        ArrayList<String> videoPath = new ArrayList<>();

                        for (PromoModel model : items) {

                            if (model.getType() == VideoSavedAdapter.SAVED_VIDEO) {
                                videoPath.add(model.getImagePath());
                            }

                        }


                        // With the promo at position 0, tapping position 3 finds that path at
                        // index 2 of videoPath, so the player gets "item" 2. A tapped video is
                        // always in videoPath, so the position fallback is not used on this path.
                        intent.putExtra("item", videoPath != null && videoPath.size() > 0 ? videoPath.indexOf(items.get(position).getImagePath()) : position);

                        intent.putExtra("videoPath", videoPath);
                        startActivity(intent);


                    } else {

                        openPromo();
                    }


                }

            }

            @Override
            public void onItemLongClick(View view, int position) {


                // Long presses on the promo row are ignored. The first long press on a video
                // enters selection mode and starts the action mode on the toolbar, while later
                // long presses only toggle the pressed video.
                if (items.get(position).getType() == VideoSavedAdapter.SAVED_VIDEO) {


                    if (!inSelectionMode) {
                        selectedItems = new ArrayList<>();
                        inSelectionMode = true;


                        if (actionMode == null) {
                            // The returned mode is kept so multi_select and refreshAdapter can set
                            // its title. onDestroyActionMode sets it back to null.
                            actionMode = toolbar.startActionMode(mActionModeCallback);
                        }
                    }
                    multi_select(position);
                }

            }
        }));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.icon_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. The other checks below still run, and all branches fall through
        // to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }


        if (item.getItemId() == R.id.watchAd) {


            // Asks before loading an interstitial, and again cannot be cancelled by back or an
            // outside tap.
            AlertDialog.Builder builder = new AlertDialog.Builder(SaveDownloadVideoActivity.this);
            builder.setTitle("Support developers");
            builder.setMessage("Watch an quick Ad to support\n" +
                    "the developers.");
            builder.setCancelable(false);


            builder.setPositiveButton(
                    "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            progressLoader.setVisibility(View.VISIBLE);
                            // A new interstitial is created on each YES. The progress bar stays up
                            // until the load either succeeds or fails.
                            interstitialAd = new InterstitialAd(SaveDownloadVideoActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
                            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");


                            interstitialAd.setAdListener(new AbstractAdListener() {


                                public void onAdClicked(Ad ad) {


                                    super.onAdClicked(ad);
                                }


                                public void onAdLoaded(Ad ad) {

                                    super.onAdLoaded(ad);


                                    progressLoader.setVisibility(View.GONE);
                                    // The ad is shown as soon as it has loaded, and the progress
                                    // bar is hidden first.
                                    interstitialAd.show();
                                }


                                public void onError(Ad ad, AdError adError) {


                                    super.onError(ad, adError);


                                    progressLoader.setVisibility(View.GONE);
                                    // A failed load hides the progress bar and reports through a
                                    // Snackbar anchored on the root layout.
                                    Snackbar.make(constraintLayout, "No ads available", Snackbar.LENGTH_LONG).show();
                                }
                            });
                            dialog.dismiss();


                            interstitialAd.loadAd();

                        }
                    });
            builder.setNegativeButton(
                    "NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();


        }

        if (item.getItemId() == R.id.musicicon) {

            // Launches the package named here when it is installed, and otherwise shows a centered
            // "App not installed" toast.
            if (isPackageInstalled("com.instagram.igtv")) {

                Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.igtv");
                startActivity(intent);


            } else {
                final Toast toast = Toast.makeText(SaveDownloadVideoActivity.this, "App not installed", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends one "open" analytics event on every resume, but only when a tracker exists and the
        // device is connected.
        if ((VideoDownloadApplication.tracker() != null) && (NetworkConnectivity.isConnected())) {
            Tracker tracker = VideoDownloadApplication.tracker();
            tracker.send(new HitBuilders.EventBuilder("open" ,"Save DownloadVideo Activity").build());

        }
    }

    /**
     * Called after every selection or list change. It sets the action-mode title to the selected
     * count, or blank for zero, then hands items and selectedItems to the adapter.
     */
    public void refreshAdapter() {

        if (actionMode != null) {
            if (selectedItems.size() > 0)
                actionMode.setTitle("" + selectedItems.size());
            else
                actionMode.setTitle("");
        }

        mAdapter.refreshData(items, selectedItems);
    }
}
