/*
 * Searches for images, shows the results in a staggered grid, and lets the user crop a chosen one.
 * A search intent or a restored query reaches fetchResults, which downloads an HTML page, reads
 * the JSON inside each div.rg_meta into ImageModel items, keeps png and jpg ones, and hands them
 * to onResultsLoaded to append to the adapter; scrolling near the end calls loadMore for further
 * pages. Tapping a result downloads its bitmap, writes it to a cache file and opens the uCrop
 * screen, whose result comes back through onActivityResult to handleCropResult. imageList holds
 * only the batch of the request in flight, while the adapter holds everything shown; page, the
 * query and the shown list are saved across recreation.
 */
package com.selrevia.postermaker.editor.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.editor.CreateDummy;
import com.selrevia.postermaker.pojoClass.ImageModel;
import com.selrevia.postermaker.utils.AutoCompleteSearchView;
import com.selrevia.postermaker.utils.RecyclerViewLoadMoreScroll;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import imagesearch.OnLoadMoreListener;
import imagesearch.SearchUrlBuilder;

import listeners.OnItemClickListener;

import network.InternetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class SearchBackgroundActivity extends AppCompatActivity {

    AutoCompleteSearchView searchView;
    /**
     * Holds every result shown so far, across all pages; onSaveInstanceState saves its list, not
     * imageList.
     */
    public SearchResultAdapter adapter;
    RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Query read back from saved state; onSaveInstanceState falls back to it when searchQuery is
     * empty.
     */
    String savedSearchString;
    /**
     * Collects the results of the current request only; startSearch and loadMore replace it before
     * each fetch, and onResultsLoaded copies it into the adapter.
     */
    public ArrayList<ImageModel> imageList;

    private static final String TAG = "SearchBackgroundActivit";

    /**
     * Default query, used until a search intent or saved state replaces it.
     */
    String searchQuery = "salman khan";
    /**
     * Last page requested; 0 means a fresh search, which clears the adapter instead of appending.
     */
    int page = 0;

    /**
     * Built in setupLoadMore, so it is still null while onCreate runs handleSearchIntent.
     */
    private RecyclerViewLoadMoreScroll loadMoreScroll;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * True when the launching intent asked for the cropped image to be returned instead of opening
     * CreateDummy.
     */
    boolean isStart = false;

    private Uri outputUri;
    private int imageWidth;
    private int imageHeight;
    /**
     * Either a plain ratio such as 3:4 from the intent, or after a crop the form
     * width:height:pixelWidth:pixelHeight built in handleCropResult.
     */
    private String aspectRatio = "3:4";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful uCrop request is handled; other request codes with RESULT_OK are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Results are shown only by the adapter; imageList starts empty and is refilled for each
        // request.
        setContentView(R.layout.activity_serach_image);
        imageList = new ArrayList<>();
        searchView = findViewById(R.id.act_search_view);
        searchView.setFocusable(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            // Ties the search view to this activity's searchable configuration, so submitting a
            // query sends an ACTION_SEARCH intent back here.
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setIconifiedByDefault(false);
        recyclerView = findViewById(R.id.rvPosters);
        emptyView = findViewById(R.id.empty);
        progressBar = findViewById(R.id.loading_indicator_main_grid);
        adapter = new SearchResultAdapter(imageList);
        recyclerView.setAdapter(adapter);

        // With saved state, the saved list is shown again without a network call; with no list but
        // a saved query, page 0 is fetched again; with neither, nothing loads.
        if (savedInstanceState != null) {
            savedSearchString = savedInstanceState.getString("searchStringKey");
            page = savedInstanceState.getInt("page");
            ArrayList<ImageModel> list = (ArrayList<ImageModel>) savedInstanceState.getSerializable("arrayList");
            if (list != null && list.size() > 0) {
                Log.i(TAG, "onCreate:= " + "else");
                if (imageList == null) {
                    imageList = new ArrayList<>();
                } else {
                    imageList.clear();
                }
                imageList.addAll(list);
                progressBar.setVisibility(View.GONE);
                refreshAdapter();

                if (savedSearchString != null && !savedSearchString.isEmpty()) {
                    searchQuery = savedSearchString;
                }
            } else {
                if (savedSearchString != null && !savedSearchString.isEmpty()) {
                    searchQuery = savedSearchString;
                    progressBar.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);

                    // The callback that calls loadMoreScroll runs only when the network answer
                    // arrives, after setupLoadMore below has created it.
                    fetchResults(getSearchUrl(), 0);
                    Log.i(TAG, "onCreate:= " + "if");
                }
            }
        } else {
            // A first launch takes its query from the intent; intents without ACTION_SEARCH leave
            // the grid empty.
            handleSearchIntent(getIntent());
        }

        // setupLoadMore casts the layout manager set here, so this order must stay.
        setupRecyclerView();
        setupLoadMore();
        setupItemClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void handleSearchIntent(Intent intent) {
        // Any other action is ignored, so the current results stay on screen.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Log.i(TAG, "getSearchIntent:= " + "if");
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            // Reads the activity's current intent; onNewIntent calls setIntent first so that this
            // sees the new extras.
            isStart = getIntent().getBooleanExtra("isStart", false);
            if (isStart) {
                aspectRatio = getIntent().getStringExtra("ratio");
            }
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);

            // Keeps the search box text in step with the query without submitting it again.
            if (!searchView.getQuery().toString().equals(searchQuery)) {
                searchView.setQuery(searchQuery, false);
            }
            // Any search intent restarts paging from page 0, and the last search's answers are
            // dropped.
            page = 0;
            PosterApplication.getInstance().cancelRequests(TAG);
            if (loadMoreScroll != null) {
                // Without this reset, the scroll listener would keep counting from the old
                // search's page.
                loadMoreScroll.setPage(page);
            }
            startSearch(getSearchUrl(), page);
        }
    }

    // to start searching for the specified query, in the beginning
    private void startSearch(String url, int data) {
        // A fresh list keeps page-0 results from landing in a list the adapter already copied.
        imageList = new ArrayList<>();
        fetchResults(url, data);
    }

    private void handleCropResult(@NonNull Intent result) {
        outputUri = UCrop.getOutput(result);
        if (outputUri != null) {
            imageWidth = UCrop.getOutputImageWidth(result);
            imageHeight = UCrop.getOutputImageHeight(result);
            // Reduces the size by its greatest common divisor and appends the pixel size: 1200 by
            // 900 gives gcd 300 and so 4:3:1200:900.
            aspectRatio = (imageWidth / gcd(imageWidth, imageHeight)) + ":" + (imageHeight / gcd(imageWidth, imageHeight)) + ":" + imageWidth + ":" + imageHeight;
            try {
                // When started for a result, the cropped Uri goes back to the caller and this
                // screen closes; otherwise the editor opens with the crop as its picture.
                if (isStart) {
                    if (outputUri != null) {
                        Intent resultIntent = new Intent();
                        resultIntent.setData(outputUri);
                        setResult(Activity.RESULT_OK, resultIntent);
                    } else {
                        BaseActivity.printLog(TAG, "Image Not Retrieved");
                    }
                    finish();
                } else {
                    if (outputUri != null) {
                        Intent intent = new Intent(this, CreateDummy.class);
                        intent.putExtra("ratio", aspectRatio);
                        intent.putExtra("loadUserFrame", true);
                        intent.putExtra("profile", outputUri.toString());
                        intent.putExtra("hex", "");
                        startActivity(intent);
                    } else {
                        BaseActivity.printLog(TAG, "Image Not Retrieved");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int gcd(int x, int y) {
        // Euclid's algorithm: gcd(1200, 900) calls gcd(900, 300), then gcd(300, 0), which returns
        // 300.
        return (y == 0) ? x : gcd(y, x % y);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Must come before handleSearchIntent, which reads extras from getIntent.
        setIntent(intent);
        handleSearchIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String stringToSaveInstance;
        // The query and page are stored only when there is a non-empty query to store.
        if (searchQuery == null || searchQuery.isEmpty()) {
            // if searchQuery is null or empty, save the value of savedSearchString
            if (savedSearchString != null && !savedSearchString.isEmpty()) {
                stringToSaveInstance = savedSearchString;
                outState.putString("searchStringKey", stringToSaveInstance);
                outState.putInt("page", page);
            }
        } else {
            stringToSaveInstance = searchQuery;
            outState.putString("searchStringKey", stringToSaveInstance);
            outState.putInt("page", page);
        }
        // Only a non-empty list is saved. This matches onCreate, which restores only a non-empty
        // list. It is every image shown: imageList holds only the last page's.
        ArrayList<ImageModel> shown = adapter.getImages();
        if (shown.size() > 0) {
            outState.putSerializable("arrayList", shown);
            outState.putInt("page", page);
        }
        super.onSaveInstanceState(outState);
    }

    private void refreshAdapter() {
        // Replaces the adapter's contents with imageList instead of appending, as used after
        // restoring saved state.
        adapter.clearItems();
        adapter.addItems(imageList);
        // The notification is posted to the view's message queue, so it runs after the current
        // call returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new OnItemClickListener<Integer, ImageModel>() {
            @Override
            public void onItemClick(Integer value, final ImageModel model) {
                // The dialog cannot be dismissed by the user; only the Glide callbacks or the
                // offline branch close it.
                progressDialog = new ProgressDialog(SearchBackgroundActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.plzwait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Work starts 100 ms after the tap, once the dialog has been shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (InternetUtil.isConnected()) {
                            // The application context is used for Glide, so the load is not tied
                            // to this activity's lifecycle; submit runs it without a view target.
                            Glide.with(getApplicationContext())
                                    .asBitmap()
                                    .load(model.url)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            try {
                                                progressDialog.dismiss();
                                            } catch (Exception p) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("setRVClickListner", p.getMessage());
                                            }
                                            // Returning false lets Glide go on with its normal
                                            // failure handling.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                progressDialog.dismiss();
                                            } catch (Exception p) {
                                                FirebaseCrashlytics.getInstance().setCustomKey("setRVClickListner_onResourceReady", p.getMessage());
                                            }
                                            File root = getImageCacheDir(SearchBackgroundActivity.this);
                                            // Every tap writes over the same cache file; the
                                            // bitmap is stored as JPEG at full quality although
                                            // the name ends in png.
                                            File localFile = new File(root, "localFileName.png");
                                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                            resource.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                            byte[] data = bytes.toByteArray();
                                            try {
                                                FileOutputStream out = new FileOutputStream(localFile);
                                                out.write(data);
                                                out.flush();
                                                out.close();
                                                try {
                                                    Uri sourceUri = Uri.fromFile(localFile); // downloaded file to be cropped
                                                    String destinationFileName = "SampleCropImage";
                                                    // The time suffix gives each crop output its own
                                                    // file name in the app cache.
                                                    destinationFileName += System.currentTimeMillis() + ".png";
                                                    UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
                                                    UCrop.Options options = new UCrop.Options();

                                                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                                                    // A caller-given ratio becomes the only choice: 3:4
                                                    // splits into 3 and 4, and for a crop-built value
                                                    // such as 4:3:1200:900 only the first two numbers
                                                    // are used.
                                                    if (isStart && !aspectRatio.equalsIgnoreCase("")) {
                                                        String[] outputRatio = aspectRatio.split(":");
                                                        options.setAspectRatioOptions(0, new AspectRatio(aspectRatio, Integer.parseInt(outputRatio[0]), Integer.parseInt(outputRatio[1])));
                                                    } else {
                                                        // The first argument selects which option is chosen
                                                        // by default; index 2 here is 2:3.
                                                        options.setAspectRatioOptions(2,
                                                                new AspectRatio("1:1", 1, 1),
                                                                new AspectRatio("3:2", 3, 2),
                                                                new AspectRatio("2:3", 2, 3),
                                                                new AspectRatio("4:3", 4, 3),
                                                                new AspectRatio("3:4", 3, 4),
                                                                new AspectRatio("16:9", 16, 9),
                                                                new AspectRatio("5:4", 5, 4),
                                                                new AspectRatio("4:5", 4, 5)
                                                        );
                                                    }
                                                    uCrop.withOptions(options);
                                                    // Starts uCrop with UCrop.REQUEST_CROP, so the
                                                    // result returns to onActivityResult.
                                                    uCrop.start(SearchBackgroundActivity.this);
                                                } catch (NullPointerException ne) {
                                                    ne.printStackTrace();
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    }).submit();
                        } else {
                            // Offline nothing loads, so the dialog closes at once.
                            progressDialog.dismiss();
                        }

                    }
                }, 100);
            }
        });
    }

    private void setupRecyclerView() {

        // Two columns in portrait, five in landscape; the value is read once per creation.
        int span = 2;

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            span = 5;
        } else {
            span = 2;
        }

        layoutManager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that item changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


    }

    private void setupLoadMore() {
        // mendefinisikan methode load more
        loadMoreScroll = new RecyclerViewLoadMoreScroll((StaggeredGridLayoutManager) layoutManager);
        loadMoreScroll.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // The listener supplies the next page number, which becomes the new page value in
                // loadMore.
                loadMore(page);
            }
        });
        recyclerView.addOnScrollListener(loadMoreScroll);
        // A restored search goes on after the last page it showed.
        loadMoreScroll.setPage(page);
    }


    public String getSearchUrl() {
        // Always built from the current searchQuery, so a new search intent changes the URL of
        // later pages too.
        return SearchUrlBuilder.build(getSearchQuery());
    }

    // to load the Next bunch of searched results and append them the adapter's list
    public void loadMore(int data) {
        // Page is recorded before the request, so a save during loading stores the page being
        // fetched.
        page = data;
        // A loading footer is shown; onResultsLoaded or the error listener removes it.
        adapter.addLoadingView();
        imageList = new ArrayList<>();
        Uri.Builder uriBuilder = Uri.parse(getSearchUrl()).buildUpon();
        uriBuilder.appendQueryParameter("ijn", String.valueOf(data));
        // Page 3, for example, adds ijn=3 and start=300 to the base search URL.
        uriBuilder.appendQueryParameter("start", String.valueOf(data * 100));

        fetchResults(uriBuilder.toString(), data);
    }

    // to determine what to do once the response for a request (be it a fresh one or Load More request) is fetched
    public void onResultsLoaded(int data) {
        // Page 0 was already cleared in fetchResults, so both branches append; only later pages
        // have a loading footer to remove.
        if (data == 0) {
            adapter.addItems(imageList);
            // Tells the scroll listener that the load has finished, so scrolling can trigger the
            // next page.
            loadMoreScroll.setLoaded();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            emptyView.setVisibility(View.INVISIBLE);
        } else {
            adapter.removeLoadingView();
            adapter.addItems(imageList);
            loadMoreScroll.setLoaded();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void fetchResults(String url, final int page) {
        // Clearing happens at once, before the answer arrives, so the old results vanish while the
        // new ones load.
        if (page == 0) {
            adapter.clearItems();
        }
        // With a null URL nothing is sent and no callback runs.
        if (url != null) {

            StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // every div.rg_meta carries the JSON data of one image result
                                Document document = Jsoup.parse(response);
                                Elements mElementDataSize = document.select("div.rg_meta");
                                for (Element result : mElementDataSize) {
                                    Node mPhotoIndex = result;
                                    // The first child of each element is the JSON text. A result
                                    // that fails to parse is skipped, and the others are kept.
                                    try {
                                        JSONObject jsonObject = new JSONObject(mPhotoIndex.childNode(0).toString());
                                        ImageModel item = new Gson().fromJson(jsonObject.toString(), ImageModel.class);
                                        String img_url = item.url;
                                        // Takes the text after the last dot and keeps exact
                                        // lowercase matches: a/b.jpg is kept, while a/b.JPG or
                                        // a/b.jpg?x=1 is dropped.
                                        String extension = img_url.substring(img_url.lastIndexOf(".") + 1);
                                        if (extension.equals("png") || extension.equals("jpg")) {
                                            imageList.add(item);
                                        }
                                    } catch (Exception mE) {
                                        mE.printStackTrace();
                                    }
                                }
                                progressBar.setVisibility(View.GONE);
                                // If the page itself fails to parse, the outer catch skips this
                                // call, so nothing is added to the adapter.
                                onResultsLoaded(page);
                            } catch (Exception mE) {
                                mE.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    // Drops any partial batch, so nothing from the failed request is added later.
                    imageList.clear();
                    emptyView.setVisibility(View.GONE);
                    emptyView.setText("");
                    // A failed later page takes its loading footer away and lets a scroll ask for it
                    // again.
                    if (page != 0) {
                        adapter.removeLoadingView();
                        loadMoreScroll.setFailed();
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Reports the request body as UTF-8 HTML; a GET sends no body.
                    return "text/html; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    // These headers replace Volley's defaults and make the request look like it
                    // comes from a desktop browser.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("User-agent", " Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:67.0) Gecko/20100101 Firefox/67.0");
                    params.put("Referer", " https://www.google.com");
                    return params;
                }
            };
            // The tag lets handleSearchIntent cancel every request still pending when a new search
            // starts.
            PosterApplication.getInstance().addToRequestQueue(request, TAG);
        }
    }

    public File getImageCacheDir(Context context) {
        File cacheDir = null;
        // Uses a folder named cachefolder at the root of shared external storage when it is
        // mounted, creating it if needed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "cachefolder");

            if (!cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
        }
        // Falls back to the app's own cache when storage is not mounted or the folder could not be
        // made.
        if (cacheDir == null || !cacheDir.isDirectory()) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    public String getSearchQuery() {
        // Read by getSearchUrl; onSaveInstanceState reads the field directly.
        return searchQuery;
    }
}
