/*
 * Shows poster templates in a two-column grid and prepares a chosen template for editing. onCreate
 * reads the launching intent and posts either a keyword search or a most-used list request. The
 * parse callbacks build a data provider, adapter and endless-scroll listener, and further pages
 * are appended after a three-second placeholder. requestStoragePermission runs a permission check,
 * a non-cancelable download dialog and a template fetch, and parseTemplateResponse stores the
 * template, text and sticker lists and queues missing fonts and images. DownloadCompletionListener
 * reads those lists, onDownloadComplete shows an interstitial, and onFinished opens the editor
 * with the same lists.
 */
package com.selrevia.postermaker.editor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PosterListAdapter;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.model.PosterData;
import com.selrevia.postermaker.model.ResponsePosterData;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.model.TextInfo;
import com.selrevia.postermaker.pojoClass.SearchView;
import com.selrevia.postermaker.pojoClass.YourDataProvider;
import com.selrevia.postermaker.utils.Config;
import com.selrevia.postermaker.utils.Configure;
import com.selrevia.postermaker.utils.PreferenceClass;
import com.qintong.library.InsLoadingView;

import adapters.EndlessScrollListener;

import db.ApiConstants;

import network.ApiKeyHelper;
import network.ApiRequest;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class TemplateActionActivity extends BaseActivity implements InAppCall, OnFinishedListener {


    public int selectedId;
    public GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;

    PosterListAdapter posterAdapter;
    ArrayList<Object> posterList = new ArrayList<>();
    TextView searchText;
    /**
     * Aspect ratio passed to each PosterListAdapter and to the editor; it stays "0" until a
     * template response replaces it with the template's own ratio.
     */
    String ratio = "0";

    YourDataProvider dataProvider;
    SearchView searchView;
    private ProgressDialog progressDialog;
    TextView titleText;
    RelativeLayout catSelLayout;

    private InterstitialAdManager interstitialAdManager;

    private Typeface normalFont, boldFont;

    private InsLoadingView loadingView;

    private EndlessScrollListener endlessScrollListener;
    /**
     * Written only by parseTemplateResponse; only element 0 is read, by DownloadCompletionListener
     * and openEditor.
     */
    private ArrayList<PosterData> templateData;
    private int sizePosition;

    private boolean orientation;
    private ArrayList<StickerInfo> stickerInfos;
    private ArrayList<TextInfo> textInfos;
    /**
     * URLs of background and sticker images still to fetch for the current template, without
     * fonts; DownloadCompletionListener compares its size with the count of finished image
     * downloads.
     */
    ArrayList<String> pendingDownloads;

    private PreferenceClass preferences;

    ArrayList<PosterData> getTemplateData() {
        return templateData;
    }

    ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    ArrayList<StickerInfo> getStickerInfos() {
        return stickerInfos;
    }

    /**
     * Shows a loading item at once and appends the next page three seconds later; the no-argument
     * Handler posts to the looper of the calling thread, here the one running the scroll callback.
     */
    private void scheduleLoadMore() {
        posterAdapter.addLoadingItem();
        new Handler().postDelayed(this::loadMoreItems, 3000);
    }

    /**
     * A NullPointerException, as when the delayed call runs after releaseMemory has cleared
     * posterAdapter, is printed and the page is skipped.
     */
    private void loadMoreItems() {
        try {
            posterAdapter.removeLoadingItem();
            posterAdapter.refresh(dataProvider.getLoadMorePosterItemsS());
            posterAdapter.notifyDataSetChanged();
            endlessScrollListener.setLoaded();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any network error for the list ends the spinner and shows the no-data frame; no retry is
     * made.
     */
    @SuppressLint("LongLogTag")
    private void logMostUsedError(VolleyError error) {
        Log.e("TemplateActionActivity", "Error: " + error.getMessage());
        showNoData();
    }

    /** Ends the loading with the no-data frame. */
    private void showNoData() {
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.frameNoDataFound).setVisibility(View.VISIBLE);
    }

    private void onLoadMore() {
        scheduleLoadMore();
    }

    /**
     * Shows results only when the response status is 200 and the data list is not empty; otherwise
     * the no-data frame appears. A parse failure or a null data list throws, is printed, and
     * leaves the loading view showing.
     */
    private void parseSearchResponse(String response) {
        try {
            ResponsePosterData responsePosterData = new Gson().fromJson(response, ResponsePosterData.class);
            if (responsePosterData.getStatus() == 200 && !responsePosterData.getData().isEmpty()) {
                ArrayList<PosterData> allPosterData = responsePosterData.getData();
                // A fresh list, provider, layout manager and adapter replace any earlier ones, so
                // each response rebuilds the grid from scratch.
                posterList = new ArrayList<>();
                posterList.addAll(allPosterData);
                dataProvider = new YourDataProvider();
                gridLayoutManager = new GridLayoutManager(this, 2);

                recyclerView.setHasFixedSize(true);
                dataProvider.setPosterList(posterList);
                // The lookup reads the activity's posterAdapter field at layout time, so it sees
                // the adapter assigned a few lines below.
                gridLayoutManager.setSpanSizeLookup(new TemplateSpanLookup(TemplateActionActivity.this));
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setHasFixedSize(true);

                endlessScrollListener = new EndlessScrollListener(gridLayoutManager);
                endlessScrollListener.setOnLoadMoreListener(this::onLoadMore);
                recyclerView.addOnScrollListener(endlessScrollListener);

                recyclerView.setLayoutManager(gridLayoutManager);
                if (posterList != null && recyclerView != null) {
                    loadingView.setVisibility(View.GONE);
                    // The adapter starts from the provider's first page; later pages come from
                    // getLoadMorePosterItemsS in loadMoreItems.
                    posterAdapter = new PosterListAdapter(dataProvider.getLoadMorePosterItems(), ratio, TemplateActionActivity.this, recyclerView);
                    recyclerView.setAdapter(posterAdapter);
                    posterAdapter.notifyDataSetChanged();
                }
            } else {
                showNoData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    private void logSearchError(VolleyError error) {
        Log.e("TemplateActionActivity", "Error: " + error.getMessage());
        showNoData();
    }

    private void onLoadMoreMostUsed() {
        scheduleLoadMore();
    }

    /**
     * Unlike the search parser it checks neither status nor emptiness, so an empty data list
     * yields an empty grid instead of the no-data frame; a null list throws and is printed.
     */
    private void parseMostUsedResponse(String response) {
        try {
            ResponsePosterData responsePosterData = new Gson().fromJson(response, ResponsePosterData.class);
            ArrayList<PosterData> allPosterData = responsePosterData.getData();
            posterList = new ArrayList<>();
            posterList.addAll(allPosterData);
            dataProvider = new YourDataProvider();
            gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setHasFixedSize(true);
            dataProvider.setPosterList(posterList);
            gridLayoutManager.setSpanSizeLookup(new PosterSpanLookup(TemplateActionActivity.this));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);

            endlessScrollListener = new EndlessScrollListener(gridLayoutManager);
            endlessScrollListener.setOnLoadMoreListener(this::onLoadMoreMostUsed);
            recyclerView.addOnScrollListener(endlessScrollListener);

            recyclerView.setLayoutManager(gridLayoutManager);
            if (posterList != null && recyclerView != null) {
                loadingView.setVisibility(View.GONE);
                posterAdapter = new PosterListAdapter(dataProvider.getLoadMorePosterItems(), ratio, TemplateActionActivity.this, recyclerView);
                recyclerView.setAdapter(posterAdapter);
                posterAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first item of the response is used. An empty data list throws
     * IndexOutOfBoundsException, which is printed, and the download dialog is dismissed.
     */
    private void parseTemplateResponse(String response) {
        try {
            ResponsePosterData responsePosterData = new Gson().fromJson(response, ResponsePosterData.class);
            templateData = responsePosterData.getData();
            textInfos = templateData.get(0).getTextInfo();
            stickerInfos = templateData.get(0).getStickerInfo();
            PosterData posterData = templateData.get(0);
            // The template's ratio replaces the default and travels to the editor with the other
            // lists.
            ratio = posterData.getRatio();
            // Collect the background, sticker and font files that still need downloading
            pendingDownloads = new ArrayList<>();
            File stickerDir = Configure.GetStickerDirDownload(this);
            // mkdir creates only the last directory level, so the parent must already exist.
            if (!stickerDir.exists()) {
                stickerDir.mkdir();
            }
            File fontDir = Configure.GetFontDir(this);
            if (!fontDir.exists()) {
                fontDir.mkdir();
            }
            // The background image is only needed when the template has no background colour; a
            // null colour throws and reaches the catch below, which closes the dialog.
            if (posterData.getBackColor().isEmpty() || posterData.getBackColor().equalsIgnoreCase("")) {
                String backImageUrl = stickerDir.getPath() + "/" + posterData.getBackImage();

                File backImageFile = new File(backImageUrl);
                // A missing or zero-length file is queued again, so a download that left an empty
                // file is retried.
                if (!backImageFile.exists() || (backImageFile.length() == 0)) {
                    pendingDownloads.add(ApiConstants.BACKGROUND_URL + posterData.getBackImage());
                }
            }
            for (int j = 0; j < posterData.getStickerInfo().size(); j++) {
                String stickerUrl = stickerDir.getPath() + "/" + posterData.getStickerInfo().get(j).getStImage();
                File stickerImageFile = new File(stickerUrl);
                if (!stickerImageFile.exists() || (stickerImageFile.length() == 0)) {
                    // Stickers without an image name are skipped, so they never enter
                    // pendingDownloads.
                    if (!java.util.Objects.equals(posterData.getStickerInfo().get(j).getStImage(), "")) {
                        pendingDownloads.add(ApiConstants.STICKER_URL + posterData.getStickerInfo().get(j).getStImage());
                    }
                }
            }
            ArrayList<String> fontNameList = new ArrayList<>();
            for (int a = 0; a < posterData.getTextInfo().size(); a++) {
                // Fonts are looked up in the download folder and then in bundled assets; only
                // fonts found in neither are fetched, from the application's base URL.
                if (!isFontAvailable(posterData.getTextInfo().get(a).getFontFamily())) {
                    String fontName = PosterApplication.getInstance().baseUrl + "font/" + posterData.getTextInfo().get(a).getFontFamily();
                    fontNameList.add(fontName);
                }
            }
            // Fonts come first in the request list and images after them, but pendingDownloads
            // still holds only the images. Example: one missing font, a missing background and one
            // cached sticker give a request of two URLs and a pendingDownloads size of one.
            fontNameList.addAll(pendingDownloads);

            // Both target folders go with the request, and the listener receives the same
            // stickerDir so it resolves names against the folder checked above.
            AssetDownloader.getInstance(this).enqueue(new AssetDownloader.DownloadRequest(this,
                    AssetDownloader.DownloadType.DOWNLOAD, fontNameList,
                    fontDir.getPath(), stickerDir.getPath(), new DownloadCompletionListener(TemplateActionActivity.this, stickerDir)));

        } catch (Exception e) {
            e.printStackTrace();
            dismissDownloadDialog();
        }
    }

    /**
     * The download dialog cannot be cancelled by the user, so a failed template fetch must dismiss
     * it here.
     */
    private void logTemplateError(VolleyError error) {
        Log.e("TemplateActionActivity", "Error: " + error.getMessage());
        dismissDownloadDialog();
    }

    /**
     * Does nothing when the dialog was never created or is already closed.
     */
    private void dismissDownloadDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSettingsClick(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Runs from onFinished. Dismisses the download dialog, then passes the template, text and
     * sticker lists from the last template response, the size position and the ratio to
     * CreateDummy; by then the listener has turned sticker and background names into full paths.
     */
    private void openEditor() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(TemplateActionActivity.this, CreateDummy.class);
        intent.putParcelableArrayListExtra("template", templateData);
        intent.putParcelableArrayListExtra("text", textInfos);
        intent.putParcelableArrayListExtra("sticker", stickerInfos);
        intent.putExtra("profile", "Background");
        intent.putExtra("catId", 1);
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("sizeposition", sizePosition);
        intent.putExtra("ratio", ratio);
        intent.putExtra("Temp_Type", "MY_TEMP");
        startActivity(intent);
    }

    /**
     * Opens the system details page for this package so the user can grant permanently denied
     * permissions; request code 101 identifies the result.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    private void checkPermissions(int templateId) {
        String[] permissions;

        // Android 12L (API 32) and older get storage and camera permissions requested; newer
        // versions ask only for the camera.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        }

        Dexter.withContext(this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing a rationale first.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // All granted: prepare the sticker folder, show the blocking dialog, then fetch
                // the template; the fetch and download callbacks close that dialog.
                if (report.areAllPermissionsGranted()) {
                    makeStickerDir();
                    showDownloadDialog();
                    loadTemplateWithId(templateId);
                }
                // When some permissions are denied but none permanently, neither branch runs and
                // nothing further happens.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Called from proTime so cards redraw; does nothing before a list response has created the
     * adapter or after releaseMemory.
     */
    private void refreshAdapter() {
        if (posterAdapter != null)
            posterAdapter.notifyDataSetChanged();
    }

    /**
     * Shown only when a permission is permanently denied, since the system prompt can no longer
     * appear for it.
     */
    private void showPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder
                (this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", TemplateActionActivity.this::onSettingsClick);
        builder.setNegativeButton("Cancel", TemplateActionActivity::onCancelClick);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_poster_cat);

        // Fonts are loaded from assets once and returned by setBoldFont and setNormalFont.
        boldFont = Typeface.createFromAsset(getAssets(), "font/Montserrat-SemiBold.ttf");
        normalFont = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium.ttf");
        catSelLayout = findViewById(R.id.iv_cat_sel);
        catSelLayout.setOnClickListener(TemplateActionActivity.this::onBackClick);
        titleText = findViewById(R.id.txtTitle);
        searchText = findViewById(R.id.tvSearch);
        searchText.setVisibility(View.INVISIBLE);
        titleText.setTypeface(setBoldFont());
        preferences = new PreferenceClass(this);
        interstitialAdManager = new InterstitialAdManager(this, this);
        // The interstitial is only preloaded when ads are enabled app-wide; showInterstitialAd
        // still calls showAd either way.
        if (PosterApplication.adsEnabled) {
            interstitialAdManager.loadAd();
        }

        Config.SaveInt("flow", 2, this);
        // Size choice from the launching intent, 0 when absent; forwarded unchanged to the editor.
        sizePosition = getIntent().getIntExtra("sizeposition", 0);
        searchView = findViewById(R.id.searchView1);
        searchView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.recycler);
        // true on a fresh start, otherwise restored from the value saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            orientation = true;
        } else {
            orientation = savedInstanceState.getBoolean("orientation");
        }
        // loadTemplates sets titleText at once and its callbacks use loadingView and recyclerView,
        // so all of them must be found first.
        loadTemplates();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("orientation", orientation);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMemory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Drops the activity's references to the adapter and list and clears Glide caches. The disk
     * cache is cleared on a new thread because Glide requires that call off the main thread, while
     * clearMemory runs on the main thread as Glide requires. An OutOfMemoryError during cleanup is
     * caught and printed.
     */
    public void releaseMemory() {
        try {
            if (posterAdapter != null) {
                posterAdapter = null;
            }
            if (recyclerView != null) {
                recyclerView = null;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(TemplateActionActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(TemplateActionActivity.this).clearMemory();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Each flag counts only when its extra is present and true. A title of two literal quote
     * characters is shown as Templates. The search branch sends the title as the keyword;
     * otherwise the most-used list is requested, filtered by cat_id only when isSpecial is set,
     * with an empty id when cat_id is absent.
     */
    public void loadTemplates() {
        boolean isSearch = getIntent().hasExtra("isSearch")
                && getIntent().getBooleanExtra("isSearch", false);
        boolean isPopular = getIntent().hasExtra("isPopular")
                && getIntent().getBooleanExtra("isPopular", false);
        boolean isNew = getIntent().hasExtra("isNew")
                && getIntent().getBooleanExtra("isNew", false);
        boolean isSpecial = getIntent().hasExtra("isSpecial")
                && getIntent().getBooleanExtra("isSpecial", false);
        String catId = getIntent().hasExtra("cat_id")
                ? getIntent().getStringExtra("cat_id") : "";
        String title;
        title = getIntent().hasExtra("title")
                ? getIntent().getStringExtra("title") : "Templates";
        titleText.setText(title.equalsIgnoreCase("\"\"") ? "Templates" : title);

        if (isSearch) {
            String url = ApiConstants.API_URL + "searchAll";
            String keyword = title;
            ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, this::parseSearchResponse,
                    this::logSearchError) {
                @Override
                protected Map<String, String> getParams() {
                    // Form fields of the POST: encoded key, package name and the title as keyword.
                    Map<String, String> map = new HashMap<>();
                    map.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
                    map.put("package", TemplateActionActivity.this.getPackageName());
                    map.put("keyword", keyword);
                    return map;
                }
            };
            PosterApplication.getInstance().addToRequestQueue(apiRequest, "TemplateActionActivity");
        } else {
            String url = ApiConstants.API_URL + "templatesListMostUsed";
            ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, this::parseMostUsedResponse,
                    this::logMostUsedError) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
                    map.put("package", TemplateActionActivity.this.getPackageName());
                    if (isSpecial) {
                        map.put("id", catId);
                    }
                    return map;
                }
            };
            PosterApplication.getInstance().addToRequestQueue(apiRequest, "TemplateActionActivity");
        }
    }

    public void loadTemplateWithId(int templateId) {
        fetchTemplate(templateId);
    }

    /**
     * Lists the named asset folder and checks for an exact name match; a failure reading the
     * assets propagates as IOException.
     */
    public Boolean isAssetPresent(String folder, String filename) throws IOException {
        AssetManager am = TemplateActionActivity.this.getAssets();
        String[] files = am.list(folder);
        if (Arrays.asList(files).contains(filename)) {
            return true;
        }
        return false;
    }

    @Override
    public void closeInApp(int payment) {

    }

    /**
     * Called by DownloadCompletionListener once the pending image count matches and the background
     * file is non-empty.
     */
    public void onDownloadComplete() {
        showInterstitialAd();
    }

    public void showInterstitialAd() {
        interstitialAdManager.showAd();
    }

    @Override
    public Typeface setBoldFont() {
        return boldFont;
    }

    @Override
    public Typeface setNormalFont() {
        return normalFont;
    }

    @Override
    public void setupDone(int payment) {

    }

    @Override
    public void proTime(int payment) {
        refreshAdapter();
    }

    /**
     * Requests one template by id; success goes to parseTemplateResponse and failure to
     * logTemplateError, which closes the download dialog.
     */
    public void fetchTemplate(int templateId) {
        String url = ApiConstants.API_URL + "templateTest";
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, this::parseTemplateResponse,
                this::logTemplateError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
                map.put("package", TemplateActionActivity.this.getPackageName());
                map.put("id", String.valueOf(templateId));
                return map;
            }
        };
        PosterApplication.getInstance().addToRequestQueue(apiRequest, "TemplateActionActivity");
    }

    /**
     * A font counts as present when a file of that name is in the download font folder or in the
     * bundled font assets; an IOException reading the assets counts as absent, so the font is
     * queued for download.
     */
    public Boolean isFontAvailable(String fontName) {
        boolean check;
        File new_ = new File(Configure.GetFontDir(this), fontName);
        Log.e("font", "===exist or not =" + new_.exists());

        if (new_.exists()) {
            check = true;
        } else {
            try {
                check = isAssetPresent("font", fontName);
            } catch (IOException e) {
                e.printStackTrace();
                check = false;
            }
        }
        return check;
    }

    /**
     * Opens the store listing through the market scheme, falling back to the web listing when no
     * app handles that scheme.
     */
    @Override
    public void toGooglePlay() {
        final String appName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }
    }

    /**
     * The spinner cannot be dismissed by the user; the error paths,
     * DownloadCompletionListener.onDownloadError and openEditor each dismiss it. Each call
     * replaces the field with a new dialog.
     */
    public void showDownloadDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Downloading Templates");
        progressDialog.setMessage("Downloading is in progress, Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void requestStoragePermission(int templateId) {
        checkPermissions(templateId);
    }

    /**
     * Stores the chosen id, then opens the in-app purchase screen through the application's
     * purchase helper.
     */
    public void onItemSelected(int id) {
        selectedId = id;
        openInAppScreen();
    }

    public void openInAppScreen() {
        PosterApplication.getInstance().inAppPurchase.getThis(this);
        PosterApplication.getInstance().inAppPurchase.openInAppSceen();
    }

    @Override
    public void onFinished() {
        openEditor();
    }
}
