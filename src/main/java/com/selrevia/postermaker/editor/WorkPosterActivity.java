/*
 * Shows the poster images stored in the "Poster Design" folder under the public DCIM directory in
 * a grid, newest first, with an optional banner and an interstitial ad manager. The flow starts in
 * onCreate with requestPermissions. It loads the files on a worker thread and binds the adapter in
 * the progress dialog's dismiss listener. A tap records the position, asks the ad manager to show
 * its ad, and onFinished opens the share screen for that file. Deleting a file reloads the list
 * the same way. The static posterFiles array is shared by loading, deleting and sharing, and
 * positions index into it.
 */
package com.selrevia.postermaker.editor;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.utils.PreferenceClass;

import imaging.BitmapUtils;
import db.ApiConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.PosterGridAdapter;

/**
 * Lists saved posters from DCIM/Poster Design, newest first. A tap shows an interstitial and then
 * opens the share screen for that file. Its delete icon offers deletion.
 */
public class WorkPosterActivity extends BaseActivity implements OnFinishedListener {
    private GridView gridView;
    /**
     * Static, so every instance of this activity reads and replaces the same array, and grid
     * positions index into it; it stays null until a load finds the directory, and confirmDelete
     * resets it to null before reloading.
     */
    public static File[] posterFiles = null;
    private RelativeLayout backButton;
    private TextView titleText;
    FrameLayout adContainer;
    private TextView noImageText;
    private RelativeLayout progressLayout;
    private RelativeLayout textLayout;
    AdView adView;
    /**
     * Built with this activity as its OnFinishedListener, so the manager's completion callback
     * reaches onFinished, which opens the share screen.
     */
    private InterstitialAdManager posterController;
    /**
     * Set only when the poster directory exists, so if the folder is missing it keeps its earlier
     * value (0 on a first load), and onLoadDismissed then shows the empty-state text.
     */
    private int posterCount = 0;
    private PosterGridAdapter posterAdapter;
    /**
     * Width handed to PosterGridAdapter for each grid item, computed once in onCreate from the
     * screen width.
     */
    private int itemWidth;
    /**
     * Written on each grid tap before the ad is shown, and read later by openShareScreen once the
     * ad manager calls back.
     */
    private int selectedPosition;
    /**
     * Request code for the app-details settings screen; onActivityResult matches it to run the
     * permission check again.
     */
    private final static int SETTINGS_REQ = 101;
    private PreferenceClass preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set both before and after super.onCreate, so the window is full
        // screen on either side of the base class setup.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before setContentView, because window features can
        // no longer be requested once content is set.
        setContentView(R.layout.activity_work_poster);
        setMyFontBold((ViewGroup) findViewById(android.R.id.content));

        preferences = new PreferenceClass(this);
        progressLayout =
                findViewById(R.id.progress);
        // adcontainer
        adContainer = findViewById(R.id.rl_ad);



        // The interstitial is loaded only when the application-wide adsEnabled flag is on. The
        // banner below is gated by separate preference values.
        posterController = new InterstitialAdManager(this, this);
        if (PosterApplication.adsEnabled){
            posterController.loadAd();
        }
        // The banner is built unless the "isAdsDisabled" preference is true or KEY_REMOVE_ADS
        // holds 1; in either of those cases only the top divider is hidden.
        if(!preferences.getBoolean("isAdsDisabled",false) && preferences.getInt(ApiConstants.KEY_REMOVE_ADS,0)!=1) {
            // Get a reference to the ad view.
            findViewById(R.id.text_ad_loading).setVisibility(View.VISIBLE);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

            AdRequest adRequest = new AdRequest.Builder().build();
            // The container is resized to the adaptive size's pixel dimensions before the AdView
            // is added, so the banner fills it exactly.
            AdSize adSize = getAdaptiveBannerSize();
            // Size the container to fit the banner.
            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            adSize.getWidthInPixels(this), adSize.getHeightInPixels(this));

            // Add the ad view to your activity layout.
            adContainer.setLayoutParams(adParams);
            adContainer.addView(adView);

            // Set the adaptive ad size on the ad view.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            // The "ad loading" label stays visible until onAdLoaded hides it, so after a failed
            // load the label remains on screen.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.


                    (findViewById(R.id.text_ad_loading)).setVisibility(View.GONE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                }

            });
        }
        else{
            // With ads off, no banner is created, so the divider that separates it from the
            // content is hidden.
            findViewById(R.id.dividerTop).setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;


        // For example, a 1080 px wide screen gives 1080 minus whatever BitmapUtils.dpToPx returns
        // for 10dp.
        itemWidth = screenWidth - BitmapUtils.dpToPx(this, 10.0F);
        noImageText =
                findViewById(R.id.no_image);
        textLayout = findViewById(R.id.rel_text);

        titleText =  findViewById(R.id.txtTitle);

        backButton = findViewById(R.id.btn_back);
        titleText.setTypeface(setBoldFont());
        noImageText.setTypeface(setBoldFont());
        backButton.setOnClickListener(this::onBackClicked);

        gridView = findViewById(R.id.gridView);

        // Poster loading is started only from the permission callback, so the grid stays empty
        // until the permission check finishes.
        requestPermissions();
        gridView.setOnItemClickListener(this::onItemClicked);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFinished() {
        // Reached when the interstitial manager signals it is done, so the share screen opens
        // after the ad flow instead of at tap time.
        openShareScreen();
    }

    /**
     * Tries up to three deletions in turn, each only while the file still exists: the plain path,
     * then the canonical path, then Context.deleteFile, which uses only the bare file name and so
     * acts on the app's private files directory. The result always comes from the last attempt
     * that ran.
     */
    private boolean deletePosterFile(Uri uri) {
        boolean deleted = false;
        try {
            File file = new File(uri.getPath());
            deleted = file.delete();
            if (file.exists()) {
                try {
                    deleted = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    deleted = getApplicationContext().deleteFile(file.getName());
                }
            }
            // Asks the media scanner to rescan the deleted path through this app's FileProvider
            // URI. An exception here, such as a path the provider does not cover, is caught below,
            // and the delete result already stored is still returned.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    FileProvider.getUriForFile(this, getApplicationContext().
                            getPackageName() + ".provider", file)));

        } catch (Exception e) {
            Log.e("MyPosterActivity", "deleteFile: ");
        }
        return deleted;
    }


    /**
     * Turns the screen width into density-independent pixels for the anchored adaptive banner. For
     * example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Calculate the ad width based on the width of the device
        // and the size of the screen.
        int adWidthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // loading of posters from local directory
    private void loadPostersWithDialog() {
        // The dialog cannot be cancelled, so the user waits until the worker thread dismisses it.
        final ProgressDialog progressDialog =
                new ProgressDialog(WorkPosterActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(() -> loadPostersInBackground(progressDialog)).start();

        // Dismissing the dialog is how the worker hands control back. Dialog.dismiss may be called
        // from any thread, and this listener then does the view work, binding the adapter and
        // toggling the empty text.
        progressDialog.setOnDismissListener(this::onLoadDismissed);
    }

    /**
     * Runs off the main thread. It reads the directory and, only when an array exists, builds a
     * new adapter wired to the delete handler. Any exception, including one thrown while reading
     * the directory, is logged, and the dialog is dismissed in every case.
     */
    private void loadPostersInBackground(ProgressDialog progressDialog) {
        try {
            loadPosterFiles();
            if (posterFiles != null) {

                posterAdapter =
                        new PosterGridAdapter(getApplicationContext(),
                                posterFiles,
                                itemWidth);
                posterAdapter.setOnItemActionListener(this::onDeleteClick);
                // Keeps the progress dialog on screen for at least one second when posters were
                // found.
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            Log.e("MyPosterActivity", "run: " + e);
        }
        progressDialog.dismiss();
    }

    /**
     * Adapter callback for a delete action. Only the position is used, and unboxing it requires a
     * non-null Integer.
     */
    private void onDeleteClick(ArrayList arrayList, Integer integer,
                               String string, Context context) {
        int pos = integer;
        showDeleteDialog(pos);
    }

    /**
     * setAdapter may receive the adapter from an earlier load, or null if none was ever built.
     */
    private void onLoadDismissed(DialogInterface dialogInterface) {
        gridView.setAdapter(posterAdapter);
        // With no files the empty-state layout is shown. Otherwise the count is saved to
        // preferences; for example, 3 files stores 3 under KEY_POSTER_COUNT and hides the layout.
        if (posterCount == 0) {
            textLayout.setVisibility(View.VISIBLE);
        } else {
            preferences.putInt(ApiConstants.KEY_POSTER_COUNT, posterCount);
            textLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lists every entry in the folder, without filtering by type. If the folder is not a
     * directory, both posterFiles and posterCount keep their previous values.
     */
    public void loadPosterFiles() {
        File file = new File(Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Poster Design");
        if (file.isDirectory()) {
            posterFiles = file.listFiles();
            posterCount = posterFiles.length;
            // The sort works on the same array that posterCount was measured from, so the order
            // changes but the count does not.
            Arrays.sort(posterFiles, (file1, file2) -> compareByLastModified(file1, file2));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Compares in reverse to sort newest first. For file1 modified at 100 and file2 at 200,
     * Long.compare(200, 100) returns 1, so file2 sorts ahead.
     */
    private static int compareByLastModified(File file1, File file2) {
        return Long.compare(file2.lastModified(), file1.lastModified());
    }

    /**
     * Stores the tapped position, then starts the ad; the share intent is built from this position
     * only once onFinished runs.
     */
    private void onItemClicked(AdapterView<?> adapterView, View view, int i, long l) {
        selectedPosition = i;
        refreshPosters();
    }


    public void refreshPosters() {

        posterController.showAd();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called for Dexter request errors, not for denials, so it only shows a toast.
     */
    private void onPermissionError(DexterError dexterError) {
        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings, the permissions granted there load the posters.
        if (requestCode == SETTINGS_REQ) {
            requestPermissions();
        }
    }

    private void openAppSettings() {
        Intent intent =
                new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The result comes back through onActivityResult under SETTINGS_REQ, which checks the
        // permissions again.
        startActivityForResult(intent, SETTINGS_REQ);
    }

    /**
     * On API levels above S_V2 only CAMERA is requested, so the storage check below always passes
     * there. On lower levels it also asks for read and write external storage.
     */
    private void requestPermissions() {
        String[] perms;
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            perms = new String[] {
                    Manifest.permission.CAMERA};
        } else {
            perms = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
        }
        Dexter
                .withContext(WorkPosterActivity.this)
                .withPermissions(perms
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                        // Loading needs every requested permission but the camera, which listing
                        // the posters does not use.
                        boolean onlyCameraDenied = true;
                        // Starts true and is ANDed with each denied name. For example, if
                        // READ_EXTERNAL_STORAGE and CAMERA are both denied, the first one makes it
                        // false. With no denials it stays true and loading proceeds.
                        for (PermissionDeniedResponse denied : multiplePermissionsReport.getDeniedPermissionResponses()) {
                            onlyCameraDenied &= denied.getPermissionName().equals(Manifest.permission.CAMERA);
                        }
                        if (onlyCameraDenied) {
                            // load all images from the SD card

                            loadPostersWithDialog();
                        }

                        // This check is independent of the one above, so a permanently denied
                        // camera can load the posters and still open the settings prompt.
                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list,
                                                                   PermissionToken permissionToken) {

                        // Continues straight to the system request without showing a rationale.
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(this::onPermissionError)
                .onSameThread()
                .check();
    }

    private void onGoToSettingsClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        openAppSettings();
    }

    /**
     * Not cancelable, so only its Delete and Cancel buttons close it; the position is captured for
     * confirmDelete.
     */
    private void showDeleteDialog(int position) {
        Dialog addToFavDialog = new Dialog(WorkPosterActivity.this,
                R.style.ThemeWithCorners);
        addToFavDialog.setContentView(R.layout.delete_popup);
        addToFavDialog.setCancelable(false);

        TextView deleteText = (TextView) addToFavDialog.findViewById(R.id.txtDescription);
        Button deleteButton =  addToFavDialog.findViewById(R.id.btnDelete);
        Button cancelButton =
                 addToFavDialog.findViewById(R.id.btnCancel);
        TextView textView1 = (TextView) (addToFavDialog.findViewById(R.id.txtTitle));

        textView1.setTypeface(setBoldFont());
        deleteText.setTypeface(setNormalFont());
        deleteButton.setTypeface(setBoldFont());
        cancelButton.setTypeface(setBoldFont());
        deleteButton.setOnClickListener(view -> confirmDelete(position, addToFavDialog, view));

        cancelButton.setOnClickListener(view -> dismissDialog(addToFavDialog, view));
        addToFavDialog.show();
    }

    /**
     * Indexes the current posterFiles array. Only on a successful delete is the array cleared, the
     * list reloaded and the dialog closed; otherwise the dialog stays open.
     */
    private void confirmDelete(int position, Dialog addToFavDialog, View view) {
        Uri uri = Uri.parse(posterFiles[position].getAbsolutePath());
        if (deletePosterFile(uri)) {
            posterFiles=null;
            loadPostersWithDialog();
            addToFavDialog.dismiss();
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onCancelSettingsClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage(
                "This app needs permission to use this feature. You can grant them in app " +
                        "settings.");
        builder.setPositiveButton("GOTO SETTINGS", this::onGoToSettingsClicked);

        builder.setNegativeButton("Cancel", WorkPosterActivity::onCancelSettingsClicked);
        builder.show();
    }

    /**
     * Reads posterFiles at the stored selectedPosition. The absolute path travels as the "uri"
     * extra and "Gallery" as the "way" extra.
     */
    private void openShareScreen() {
        progressLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.putExtra("uri", posterFiles[selectedPosition].getAbsolutePath());
        intent.putExtra("way", "Gallery");
        startActivity(intent);
    }
}
