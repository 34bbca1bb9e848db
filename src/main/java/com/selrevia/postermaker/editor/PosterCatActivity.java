/*
 * Lists poster template categories fetched from the server, adds one page of rows at a time as the
 * user scrolls, and offers a tag search list. It also carries one template from selection to the
 * editor. onCreate calls fetchTemplateData. onCategoriesLoaded appends to categories, runs
 * populateCategories to fill allItems and the first page of visibleItems, then calls fetchTags to
 * fill the search list. Selecting a template goes through ensurePermissions, the progress dialog
 * and fetchTemplateById. onTemplateResponse then queues the missing fonts, background and stickers
 * on AssetDownloader. TemplateDownloadListener reads posterData, stickerInfos and pendingDownloads
 * from here, rewrites their paths and calls onTemplatesReady. The onFinished callback dismisses
 * the dialog and opens CreateDummy with that shared state.
 */
package com.selrevia.postermaker.editor;

import app.adapter.SnapAdapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.selrevia.postermaker.model.DataPosterList;
import com.selrevia.postermaker.model.Poster;
import com.selrevia.postermaker.model.PosterData;
import com.selrevia.postermaker.model.PosterList;
import com.selrevia.postermaker.model.ResponsePosterData;
import com.selrevia.postermaker.model.SearchResponse;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.model.TextInfo;
import com.selrevia.postermaker.pojoClass.SearchView;
import com.selrevia.postermaker.pojoClass.Snap1;
import com.selrevia.postermaker.utils.Config;
import com.selrevia.postermaker.utils.Configure;
import com.selrevia.postermaker.utils.PreferenceClass;
import com.qintong.library.InsLoadingView;

import app.adapter.CategorySearchAdapter;
import ads.AdHolder;
import db.ApiConstants;
import app.poster.fragments.PosterListFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import network.ApiKeyHelper;
import network.ApiRequest;

public class PosterCatActivity extends BaseActivity implements InAppCall, OnFinishedListener{

    /**
     * Sent as the ratio parameter by fetchTemplateData and passed into every Snap1.
     * onTemplateResponse overwrites it with the loaded template's ratio, so later calls to
     * populateCategories and the intent built in openCreateDummy carry that value.
     */
    String ratio = "0";
    SearchView searchView;
    CategorySearchAdapter searchAdapter;
    private Typeface boldTypeface,normalTypeface;
    RelativeLayout searchContainer, catSelectView;
    TextView searchButton;
    RecyclerView recyclerView,categoryRecycler;
    private InsLoadingView loadingView;
    SnapAdapter itemAdapter;
    private ProgressDialog downloadDialog;
    private PreferenceClass preferences;
    /**
     * Holds the parsed template list from onTemplateResponse. TemplateDownloadListener rewrites
     * the background path of element 0 in place, and openCreateDummy sends the whole list to the
     * editor.
     */
    private ArrayList<PosterData> posterData;
    private int selectedTemplateId = 0,sizePosition,adDisplayCount;
    private ArrayList<StickerInfo> stickerInfos;
    private ArrayList<TextInfo> textInfos;
    private boolean permissionRequested = false;
    private boolean orientationFlag;

    /**
     * Set by openProFeature just before the in-app purchase screen opens.
     */
    public int pendingProFeature;

    /*PAGINATION PROPERTIES*/
    int currentPage = 0;
    LinearLayoutManager layoutManager;
    /**
     * Grows on each successful onCategoriesLoaded and is never cleared in this class.
     * populateCategories rebuilds its rows from it.
     */
    ArrayList<PosterList> categories = new ArrayList<>();
    /**
     * True from the moment a page load is queued until the delayed runnable in loadMoreItems has
     * appended the page. While it is true, the scroll listener starts no second load.
     */
    boolean loadingMore = false;
    TextView titleView;
    /**
     * allItems holds one Snap1 per category. visibleItems is the prefix of allItems that the
     * adapter shows, plus at most one trailing null while a page is loading.
     */
    ArrayList<Object> visibleItems, allItems;
    private InterstitialAdManager adManager;
    AdHolder interstitialAd;
    /**
     * Holds only background and sticker URLs, not font URLs. TemplateDownloadListener compares its
     * size with the number of image files it finds.
     */
    ArrayList<String> pendingDownloads;

    // Accessors used by TemplateDownloadListener
    static ArrayList<PosterData> getLoadedPosters(PosterCatActivity activity) {
        return activity.posterData;
    }

    static ProgressDialog getDownloadDialog(PosterCatActivity activity) {
        return activity.downloadDialog;
    }

    static ArrayList<StickerInfo> getStickerInfos(PosterCatActivity activity) {
        return activity.stickerInfos;
    }

    /**
     * Looks in the downloaded font directory first, then in the bundled "font" asset folder. An
     * IOException while listing the assets counts as not available, so that font is queued for
     * download.
     */
    public Boolean isFontAvailable(String s)
    {
        if(new File(Configure.GetFontDir(this), s).exists())
            return Boolean.TRUE;
        else {
            try {
                return assetExists("font", s);
            } catch (IOException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }
        }
    }

    public Boolean assetExists(String path, String fileNm) throws IOException {
        // Matches exact names among the direct children of the asset folder. For example,
        // "Foo.ttf" listed under "font" matches, but "foo.ttf" does not.
        if (Arrays.asList(getAssets().list(path)).contains(fileNm)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public void proTime(int value){
        if (interstitialAd != null) {
            interstitialAd=null;
        }
        populateCategories();
        FragmentManager fm1 = getSupportFragmentManager();
        FragmentTransaction ft1 = fm1.beginTransaction();
        PosterListFragment frag1 = (PosterListFragment) fm1.findFragmentByTag("template_category_frgm");
        if (frag1 != null) {
            ft1.detach(frag1);
            ft1.attach(frag1);
        }
        try {
            // A commit that throws, for example after the state has been saved, is only printed.
            ft1.commit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onTemplatesReady() {
        // Called by TemplateDownloadListener once the template's background file exists and has
        // content.
        adManager.showAd();
    }



    private void fetchTags(){
        // Runs only after categories load successfully, so the search list fills after the main
        // list. A failure is only logged, and the search list stays empty.
        String url = ApiConstants.API_URL + "tagsTest";
        ApiRequest request = new ApiRequest(Request.Method.POST, url,
                response -> PosterCatActivity.this.onSearchResponse(response),
                error -> PosterCatActivity.logTagsError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
                params.put("package", getPackageName());
                return params;
            }
        };
        PosterApplication.getInstance().addToRequestQueue(request, "PosterCatActivity");
    }

    private void onSearchResponse(String response) {
        try {
            SearchResponse resultJSON = new Gson().fromJson(response, SearchResponse.class);
            try {
                // Until this adapter is set, onSearchTextChange has nothing to filter. A response
                // that fails to parse or has no data is printed and leaves searchAdapter null.
                searchAdapter = new CategorySearchAdapter(this, resultJSON.getData());
                categoryRecycler.setAdapter(searchAdapter);
                PosterCatActivity.this.onSearchReady();
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logTagsError(VolleyError error) {
        Log.e("PosterCatActivity", "Error: " + error.getMessage());
    }

    private void onSearchReady() {

    }

    public void fetchTemplateData(){
        // flag is always "0". ratio is the field value, "0" on the first call.
        String url = ApiConstants.API_URL + "templateDataTest";
        ApiRequest request = new ApiRequest(Request.Method.POST, url,
                response -> PosterCatActivity.this.onCategoriesLoaded(response),
                error -> logCategoriesError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
                params.put("package", getPackageName());
                params.put("flag", "0");
                params.put("ratio", ratio);
                return params;
            }
        };
        PosterApplication.getInstance().addToRequestQueue(request, "PosterCatActivity");
    }

    private void onCategoriesLoaded(String response) {
        try {
            // If the response cannot be parsed or has no data, the exception is printed before
            // populateCategories runs. In that case the loading spinner stays visible and
            // fetchTags is never called.
            DataPosterList resultJSON = new Gson().fromJson(response, DataPosterList.class);
            try {
                for(
                        int i = 0; i < resultJSON.getData().size(); i++){
                    categories.add(resultJSON.getData().get(i));
                }
                populateCategories();
                fetchTags();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logCategoriesError(VolleyError error) {
        // Hides the spinner, so a failed load leaves an empty list instead of an endless spinner.
        Log.e("PosterCatActivity", "Error: " + error.getMessage());
        loadingView.setVisibility(View.GONE);
    }

    private void  populateCategories(){
        // Rebuilds allItems, the layout manager, the adapter and visibleItems from scratch on each
        // call. Any pages already scrolled in are therefore reset to the first one.
        allItems = new ArrayList<>();
        for (int i=0;i<categories.size();i++){
            // A reversed copy, so the lists held in categories keep the server's order however often
            // populateCategories runs (onCategoriesLoaded, proTime and onResume).
            ArrayList<Poster> pos = new ArrayList<>(categories.get(i).getPoster());
            Collections.reverse(pos);
            allItems.add(new Snap1(Gravity.CENTER_HORIZONTAL,categories.get(i).getCatName(),pos,categories.get(i).getId(), ratio));
        }
        loadingView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        //Adding the first 10 elements into the visibleItemsList
        visibleItems = new ArrayList<>();
        // The first page is capped at 10 rows. With 23 categories, rows 0 to 9 show. With 4
        // categories, all 4 show.
        if(allItems.size()>10){
            for(int i=0;i<10;i++)
                visibleItems.add(allItems.get(i));

        }
        else{
            for(int i=0;i<allItems.size();i++)
                visibleItems.add(allItems.get(i));
        }

        if (allItems != null) {
            itemAdapter = new SnapAdapter(this, visibleItems);
            recyclerView.setAdapter(itemAdapter);
            // Each call registers another scroll listener on the same RecyclerView.
            addPaginationListener();
        }
    }

    private void addPaginationListener (){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The trigger uses the first visible row. With 10 rows visible, a load starts once
                // row 5 or later is at the top.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Nothing is loaded once every item in allItems is already visible. A fling past the
                // trigger row loads too.
                if (!loadingMore && linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() >= visibleItems.size()-5) {
                    if(visibleItems.size()==allItems.size()){
                        loadingMore = false;
                        return;
                    }
                    loadMoreItems();
                    // Set after loadMoreItems returns, but loadMoreItems only posts work, so the
                    // flag is up before the page is appended. The delayed runnable clears it.
                    loadingMore = true;
                }
            }
        });
    }

    private void loadMoreItems(){
        // A null entry is appended as a placeholder for the load in progress. It is announced to
        // the adapter on the next frame through post, not from inside the scroll callback.
        visibleItems.add(null);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    itemAdapter.notifyItemInserted(visibleItems.size() - 1);
                    Handler handler = new Handler();
                    // The Handler is created inside the posted runnable, so it is bound to the
                    // main thread's looper. The next page is appended 2000 ms after the
                    // placeholder appears.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Remove the loading item, then append the next page
                                visibleItems.remove(visibleItems.size() - 1);
                                int scrollPosition = visibleItems.size();
                                itemAdapter.notifyItemRemoved(scrollPosition);

                                // The loop runs while i - 1 < nextIndex, which means up to 11 rows
                                // per page. With 23 categories and 10 visible, rows 10 to 20 are
                                // added (21 visible). The next load adds rows 21 and 22, because
                                // the size check skips indexes 23 to 31.
                                int nextIndex = scrollPosition + 10;

                                for (int i = scrollPosition; i - 1 < nextIndex; i++)
                                    try {
                                        if(i<allItems.size())
                                            visibleItems.add(allItems.get(i));
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                // A full refresh follows the single-item removal notice, so the
                                // newly appended rows are bound.
                                itemAdapter.notifyDataSetChanged();
                                loadingMore = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


    }

    public void fetchTemplateById(final int id_poster) {
        // Called by startTemplateLoad after permissions are granted and the progress dialog is
        // shown. A failure closes that dialog through logTemplateError.
        String url = ApiConstants.API_URL + "templateTest";
        ApiRequest request = new ApiRequest(Request.Method.POST, url,
                response -> PosterCatActivity.this.onTemplateResponse(response),
                error -> logTemplateError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
                params.put("package",getPackageName());
                params.put("id", String.valueOf(id_poster));
                return params;
            }
        };
        PosterApplication.getInstance().addToRequestQueue(request, "PosterCatActivity");
    }

    private void onTemplateResponse(String response) {
        try {
            ResponsePosterData resultJSON = new Gson().fromJson(response, ResponsePosterData.class);
            posterData = resultJSON.getData();
            // Only the first element of the response is used. An empty data list throws here, and
            // the catch below closes the download dialog.
            textInfos = posterData.get(0).getTextInfo();
            stickerInfos = posterData.get(0).getStickerInfo();

            PosterData templatedata = posterData.get(0);
            // From here on, ratio is the template's ratio. It also affects later category rows and
            // the editor intent.
            ratio = templatedata.getRatio();
            // A new list for each template, so TemplateDownloadListener counts only this
            // template's files.
            pendingDownloads=new ArrayList<>();

            // make sticker dir if it does not exist of the selected template
            //copy all these downloaded files in it
            File stickerDir = Configure.GetStickerDirDownload(PosterCatActivity.this);
            if (!stickerDir.exists()) {
                stickerDir.mkdir();
            }

            File fontDir = Configure.GetFontDir(PosterCatActivity.this);
            if (!fontDir.exists()) {
                fontDir.mkdir();
            }

            // An empty background colour means the template uses a background image. A null colour
            // throws, and the catch closes the dialog.
            if(templatedata.getBackColor().isEmpty() || templatedata.getBackColor().equalsIgnoreCase("")) {

                String filepath = stickerDir.getPath() + "/" + templatedata.getBackImage();
                File file = new File(filepath);
                // A file that is missing or has zero length is downloaded again. A present,
                // non-empty file is reused.
                if ((!file.exists()) || (file.length() == 0)) {
                    requireInsideDir(stickerDir, templatedata.getBackImage());
                    pendingDownloads.add(ApiConstants.BACKGROUND_URL+templatedata.getBackImage());
                }
            }

            for(int i=0;i<templatedata.getStickerInfo().size();i++){
                String filepath = stickerDir.getPath() + "/" + templatedata.getStickerInfo().get(i).getStImage();
                File file = new File(filepath);
                // Stickers with an empty image name are skipped. Every name is checked by
                // requireInsideDir before its URL is queued.
                if (((!file.exists()) || (file.length() == 0)) && (!Objects.equals(templatedata.getStickerInfo().get(i).getStImage(),""))) {
                    requireInsideDir(stickerDir, templatedata.getStickerInfo().get(i).getStImage());
                    pendingDownloads.add(ApiConstants.STICKER_URL+templatedata.getStickerInfo().get(i).getStImage());
                }
            }
            ArrayList<String> download_fonts = new ArrayList<>();
            for(int i=0;i<templatedata.getTextInfo().size();i++){
                if(!isFontAvailable(templatedata.getTextInfo().get(i).getFontFamily())){
                    requireInsideDir(fontDir, templatedata.getTextInfo().get(i).getFontFamily());
                    download_fonts.add(PosterApplication.getInstance().baseUrl+"font/"+ templatedata.getTextInfo().get(i).getFontFamily());
                }
            }
            // Font URLs come first in the combined list, followed by the background and sticker
            // URLs. Fonts are written to fontDir and images to stickerDir.
            download_fonts.addAll(pendingDownloads);
            AssetDownloader.getInstance(this)
                    .enqueue(new AssetDownloader.DownloadRequest(this, AssetDownloader.DownloadType.DOWNLOAD, download_fonts, fontDir.getPath(), stickerDir.getPath(), new TemplateDownloadListener(this, stickerDir)));
        } catch (Exception e) {
            e.printStackTrace();
            dismissDownloadDialog();
        }
    }

    /**
     * Throws when the name would resolve outside dir, for example "../x" or an absolute path. The
     * trailing separator keeps a sibling such as "stickers2" from passing a prefix check against
     * "stickers", and a name that resolves to dir itself fails too. The throw is caught in
     * onTemplateResponse, so nothing at all is enqueued for that template and the dialog closes.
     */
    private static void requireInsideDir(File dir, String name) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
    }

    private void logTemplateError(VolleyError error) {
        // Closes the download dialog so that the non-cancelable spinner does not stay on screen
        // after a failed request.
        Log.e("PosterCatActivity", "Error: " + error.getMessage());
        dismissDownloadDialog();
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    public void startTemplateLoad(int id) {
        // The value given to ensurePermissions reaches the request's id parameter unchanged.
        fetchTemplateById(id);
    }

    public void openProFeature(int id) {
        pendingProFeature = id;
        showInAppScreen();
    }

    public void ensurePermissions(int position){
        requestStoragePermissions(position);
    }

    public void openSearchResults(String search_string) {
        // The search text travels as the "title" extra together with isSearch set to true.
        Intent intent = new Intent(this, TemplateActionActivity.class);
        intent.putExtra("isSearch", true);
        intent.putExtra("title", search_string);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open search panel. Only when the panel is hidden
        // does the default handling run, which can pop the category fragment off the back stack.
        if (searchContainer.getVisibility() == View.VISIBLE) {
            searchContainer.setVisibility(View.GONE);
            if(searchView != null) {
                searchView.closeSearch();
            }
        }
        else
            super.onBackPressed();
    }

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_poster_cat);

        preferences = new PreferenceClass(this);
        adManager = new InterstitialAdManager(this, this);

        // The interstitial is loaded only when ads are enabled application-wide.
        if (PosterApplication.adsEnabled) {
            adManager.loadAd();
        }

        // Both faces come from bundled assets and are cached here. setBoldFont and setNormalFont
        // return them.
        boldTypeface = Typeface.createFromAsset(getAssets(),"font/Montserrat-SemiBold.ttf");
        normalTypeface = Typeface.createFromAsset(getAssets(),"font/Montserrat-Medium.ttf");

        catSelectView = (RelativeLayout)findViewById(R.id.iv_cat_sel);
        catSelectView.setOnClickListener(this::onBackButtonClick);
        searchView = (SearchView)findViewById(R.id.searchView1);

        searchView.setSearchAction(new SearchView.SearchAction() {
            @Override
            public void onSearchTextChange(CharSequence s) {
                // Has no effect until fetchTags has produced searchAdapter.
                if (searchAdapter != null)
                    searchAdapter.getFilter().filter(s);
            }

            @Override
            public void onSearchClose() {
                searchContainer.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getSearch_input_text().getWindowToken(), 0);
            }

            @Override
            public void onSearchOpen() {
                searchContainer.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the keyboard open when the search panel opens. onSearchClose and
                // onSearchGO hide it again using the input's window token.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }

            @Override
            public void onSearchGO(CharSequence searchString) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getSearch_input_text().getWindowToken(), 0);
                openSearchResults(searchString.toString());
            }
        });
        titleView = (TextView)findViewById(R.id.txtTitle);
        categoryRecycler = (RecyclerView)findViewById(R.id.rvCategoryName);
        searchContainer = (RelativeLayout) findViewById(R.id.rl_cat_search);
        searchButton = (TextView)findViewById(R.id.tvSearch);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContainer.setVisibility(View.VISIBLE);
            }
        });

        titleView.setTypeface(setBoldFont());
        Config.SaveInt("flow", 2, this);
        // Defaults to 0 when the extra is absent, and is forwarded unchanged to CreateDummy.
        sizePosition = getIntent().getIntExtra("sizeposition", 0);
        loadingView = (InsLoadingView) findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (savedInstanceState == null) {
            orientationFlag = true;
        } else {
            // The flag is only restored and saved again in onSaveInstanceState.
            orientationFlag = savedInstanceState.getBoolean("orientation");
        }

        // Runs last, after loadingView and recyclerView are bound, because the response handlers
        // use both.
        fetchTemplateData();

    }

    @Override
    public void onFinished() {
        // Finishing callback from the ad manager, which was built with this activity as its
        // listener. It continues to the editor.
        openCreateDummy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchView != null) {
            searchView.removeTextWatcher();
        }
        // Runs after super.onDestroy. It drops adapter and view references and clears Glide's
        // caches.
        releaseMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.getBoolean("isAdsDisabled", false) && adDisplayCount != 0) {
            populateCategories();
        }
    }

    @Override
    public void setupDone(int value) {

    }

    @Override
    public void toGooglePlay() {
        // If no app handles the market: scheme, the catch opens the store's web page instead.
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public void closeInApp(int value) {

    }

    public void showCategoryFragment(ArrayList<Poster> posters, int id, String title, String ratio) {
        // Hides the search panel, removes any fragment with the same tag, then adds the new one
        // onto the back stack. As a result, back returns to the list and at most one category
        // fragment exists.
        searchContainer.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        PosterListFragment frag = (PosterListFragment) fm.findFragmentByTag("template_category_frgm");
        if(frag != null)
            ft.remove(frag);

        ft.add(R.id.frameContainerPoster, PosterListFragment.newInstance(posters, id, title, ratio), "template_category_frgm");
        ft.addToBackStack("template_category_frgm");
        try {
            ft.commit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void requestStoragePermissions(int position) {
        String[] permissions;
        // API 32 (S_V2) and below asks for storage and camera. Newer versions ask only for camera.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        }
        else {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        }

        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // The two checks are independent. All granted starts the template
                            // load. A permanent denial opens the settings dialog. A denial that is
                            // not permanent does nothing.
                            makeStickerDir();
                            showProgressDialog();
                            startTemplateLoad(position);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> onSettingsButtonClick(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> onCancelButtonClick(dialog, which));
        builder.show();

    }

    private void onSettingsButtonClick(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    private static void onCancelButtonClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    // navigating user to app settings
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Opens this app's detail page in system settings so the user can grant the denied
        // permissions there.
        startActivityForResult(intent, 101);
    }

    public void showProgressDialog() {
        // A new dialog on each call, replacing the reference. Because it cannot be cancelled, only
        // openCreateDummy, dismissDownloadDialog or the listener's onDownloadError close it.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setTitle("Downloading Templates");
        downloadDialog.setMessage("Downloading is in progress, Please wait...");
        downloadDialog.setIndeterminate(true);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        downloadDialog.setCancelable(false);
        downloadDialog.show();
    }

    private void openCreateDummy() {
        try {
            if (downloadDialog != null) {
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // By this point TemplateDownloadListener has rewritten the sticker and background names in
        // these lists to full paths in the sticker directory.
        Intent intent = new Intent(PosterCatActivity.this, CreateDummy.class);
        intent.putParcelableArrayListExtra("template", posterData);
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("orientation", orientationFlag);
    }

    public void showInAppScreen() {
        // Registers this activity as the purchase callback target before opening the screen, so
        // proTime and the other InAppCall methods reach it.
        PosterApplication.getInstance().inAppPurchase.getThis(this);
        PosterApplication.getInstance().inAppPurchase.openInAppSceen();
    }

    public void releaseMemory() {
        try {
            if (itemAdapter != null) {
                itemAdapter = null;
            }
            if (recyclerView != null) {
                recyclerView = null;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            PosterListFragment frag = (PosterListFragment) fm.findFragmentByTag("template_category_frgm");
            if (frag != null) {
                ft.remove(frag);
                ft.attach(frag);
            }

            try {
                ft.commit();
            } catch (Exception imstateliss) {
                imstateliss.printStackTrace();
            }
            // Glide's disk cache must be cleared off the main thread, so that runs on a new
            // thread. clearMemory must run on the main thread, so it stays here.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(PosterCatActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            th.start();
            Glide.get(PosterCatActivity.this).clearMemory();
        } catch (OutOfMemoryError| Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public Typeface setBoldFont() {
        return boldTypeface;
    }

    @Override
    public Typeface setNormalFont() {
        return normalTypeface;
    }

}
