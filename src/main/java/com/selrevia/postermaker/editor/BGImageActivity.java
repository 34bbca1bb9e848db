/*
 * fetchBackgrounds posts to backgroundData: catId 0 asks for every category, and
 * onBackgroundsLoaded builds one row per category, while a nonzero catId asks for one page of that
 * category and appends it to the paging grid. Every background from either kind of response is
 * added to allBackgrounds, which uploadImage searches for the chosen background's ratio. Each
 * request is tagged with TAG, so going back from the grid or destroying the activity cancels
 * pending ones. Picking from the gallery goes through UCrop, and the cropped size becomes the
 * ratio string given to openBackground.
 */
package com.selrevia.postermaker.editor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.editor.search.SearchBackgroundActivity;
import com.selrevia.postermaker.model.Background;
import com.selrevia.postermaker.model.BackgroundData;
import com.selrevia.postermaker.model.ResponseBackgroundData;
import com.selrevia.postermaker.utils.RecyclerViewLoadMoreScroll;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import adapters.BackgroundAdapter;
import adapters.BackgroundPagingAdapter;
import db.ApiConstants;
import network.ApiKeyHelper;
import network.ApiRequest;

/**
 * Create from a background: the server's background categories, each with its first backgrounds
 * and "see more", which pages through one category. A free background, or the user's own photo
 * after cropping, opens the editor at its ratio; when the editor asked for a background
 * (request 1001) it is returned as "profile" instead. A locked background opens the plans dialog.
 */
public class BGImageActivity extends BaseActivity implements InAppCall {
    private static final String TAG = "BGImageActivity";
    /**
     * Request code of the gallery picker, matched in onActivityResult.
     */
    private static final int PICK_IMAGE = 808;
    /**
     * A page with exactly this many backgrounds re-arms the load-more listener; a shorter page
     * does not.
     */
    private static final int PAGE_SIZE = 10;

    private LinearLayout categoryList;
    private ScrollView categoryScroll;
    private RecyclerView backgroundGrid;
    private View loadingView;
    /**
     * Grows with every response and is never cleared, so a background shown in a preview and again
     * in its category's pages appears twice.
     */
    private final ArrayList<Background> allBackgrounds = new ArrayList<>();
    /**
     * Replaced by showCategory with a list holding one null item before the first page is fetched.
     */
    private ArrayList<Background> pageBackgrounds;
    private BackgroundPagingAdapter pagingAdapter;
    private RecyclerViewLoadMoreScroll loadMoreScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_image);
        categoryList = findViewById(R.id.categoryList);
        categoryScroll = findViewById(R.id.categoryScroll);
        backgroundGrid = findViewById(R.id.backgroundGrid);
        loadingView = findViewById(R.id.loading_view);
        ((TextView) findViewById(R.id.txtTitle)).setTypeface(setBoldFont());
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.btnGallery).setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.btnWebSearch).setOnClickListener(view -> startActivity(new Intent(this, SearchBackgroundActivity.class)));
        // With catId 0 the page value is not sent, since getParams adds page only for a category.
        fetchBackgrounds(0, 0);
    }

    private void fetchBackgrounds(int catId, int page) {
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiConstants.API_URL + "backgroundData",
                response -> onBackgroundsLoaded(catId, response),
                error -> onBackgroundsFailed(catId, error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
                params.put("package", getPackageName());
                if (catId != 0) {
                    params.put("cat_id", String.valueOf(catId));
                    params.put("page", String.valueOf(page));
                }
                return params;
            }
        };
        // The TAG lets cancelRequests(TAG) drop this request later.
        PosterApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /** A failed request ends the loading; a failed page of a category is asked for again at the next scroll. */
    private void onBackgroundsFailed(int catId, VolleyError error) {
        Log.e(TAG, "backgroundData: " + error.getMessage());
        loadingView.setVisibility(View.GONE);
        // For catId 0 there is no paging state to undo; for a category, pagingAdapter and
        // loadMoreScroll exist because showCategory created them before fetching.
        if (catId != 0) {
            pagingAdapter.removeLoadingItem();
            loadMoreScroll.setFailed();
        }
    }

    private void onBackgroundsLoaded(int catId, String response) {
        loadingView.setVisibility(View.GONE);
        ArrayList<BackgroundData> categories = new Gson().fromJson(response, ResponseBackgroundData.class).getData();
        for (BackgroundData category : categories) {
            // Collected for both kinds of response so that uploadImage can find the ratio of any
            // background shown.
            allBackgrounds.addAll(category.getBackgroundList());
            if (catId != 0) {
                pagingAdapter.removeLoadingItem();
                pageBackgrounds.addAll(category.getBackgroundList());
                pagingAdapter.updateData(pageBackgrounds);
                // For example a page of 10 calls setLoaded so the next scroll can ask for more,
                // while a page of 7 leaves the listener as it is.
                if (category.getBackgroundList().size() == PAGE_SIZE) {
                    loadMoreScroll.setLoaded();
                    // A page that fits the screen is never scrolled, so its end is checked once it is laid out.
                    backgroundGrid.post(() -> loadMoreScroll.onScrolled(backgroundGrid, 0, 1));
                }
                // Page responses fill the grid only; no category row is built for them.
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.bg_category_item, categoryList, false);
            ((TextView) row.findViewById(R.id.txtCategory)).setText(category.getCatName());
            RecyclerView strip = row.findViewById(R.id.recyclerView);
            strip.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            // Up to the first six: a category of 4 shows 4, one of 20 shows 6; the subList view is
            // copied into its own list.
            ArrayList<Background> preview = new ArrayList<>(category.getBackgroundList().subList(0, Math.min(6, category.getBackgroundList().size())));
            // Tapping any preview item opens that whole category, not the background tapped.
            strip.setAdapter(new BackgroundAdapter(this, true, false, preview, 0, 1, (position, item) -> showCategory(category.getId())));
            categoryList.addView(row);
        }
    }

    /** "See more": all backgrounds of one category, a page at a time. */
    private void showCategory(int catId) {
        categoryScroll.setVisibility(View.GONE);
        backgroundGrid.setVisibility(View.VISIBLE);
        pageBackgrounds = new ArrayList<>();
        pageBackgrounds.add(null);
        pagingAdapter = new BackgroundPagingAdapter(this, pageBackgrounds);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        backgroundGrid.setLayoutManager(layoutManager);
        backgroundGrid.setAdapter(pagingAdapter);
        // Removes the previous category's listener so its pages are not fetched into this grid.
        backgroundGrid.clearOnScrollListeners();
        loadMoreScroll = new RecyclerViewLoadMoreScroll(layoutManager);
        loadMoreScroll.setOnLoadMoreListener(page -> {
            pagingAdapter.postLoadingItem();
            // The listener's page value is sent plus one, while the first request below asks for
            // page 1.
            fetchBackgrounds(catId, page + 1);
        });
        backgroundGrid.addOnScrollListener(loadMoreScroll);
        fetchBackgrounds(catId, 1);
    }

    public void onSourceSelected(String url, int lockVisibility) {
        // A visible lock means a paid background, so the plans dialog opens instead of the
        // download.
        if (lockVisibility == View.VISIBLE) {
            PosterApplication.getInstance().inAppPurchase.getThis(this);
            PosterApplication.getInstance().inAppPurchase.openInAppSceen();
        } else {
            uploadImage(url);
        }
    }

    /** Downloads the background and opens it at its ratio. */
    public void uploadImage(String url) {
        // Matches the full URL against imageBaseUrl plus each image; the last match wins, and with
        // no match the ratio stays empty.
        String ratio = "";
        for (Background background : allBackgrounds) {
            if (url.equals(ApiConstants.imageBaseUrl + background.getImage())) {
                ratio = background.getRatio();
            }
        }
        // A final copy, so the anonymous target below can read it.
        String backgroundRatio = ratio;
        loadingView.setVisibility(View.VISIBLE);
        // Glide downloads to a file, and its file Uri is what the editor receives.
        Glide.with(this).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File file, Transition<? super File> transition) {
                loadingView.setVisibility(View.GONE);
                openBackground(backgroundRatio, Uri.fromFile(file).toString());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void openBackground(String ratio, String profile) {
        // Non-null whenever this activity was started for a result, whatever the request code, so
        // the background goes back to the caller instead of opening the editor.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("profile", profile));
            finish();
            return;
        }
        Intent intent = new Intent(this, CreateDummy.class);
        intent.putExtra("ratio", ratio);
        intent.putExtra("loadUserFrame", true);
        intent.putExtra("profile", profile);
        intent.putExtra("hex", "");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMAGE && data.getData() != null) {
            // The timestamp gives each crop its own file in the cache folder.
            UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), "SampleCropImage" + System.currentTimeMillis() + ".png")))
                    .start(this);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            int width = UCrop.getOutputImageWidth(data);
            int height = UCrop.getOutputImageHeight(data);
            // The ratio is width:height reduced, then the pixel size; for example 1080 by 1350 has
            // gcd 270 and gives "4:5:1080:1350".
            int gcd = gcd(width, height);
            openBackground(width / gcd + ":" + height / gcd + ":" + width + ":" + height, UCrop.getOutput(data).toString());
        }
    }

    /**
     * Euclid's method: gcd(1080, 1350) goes to gcd(1350, 1080), gcd(1080, 270), gcd(270, 0) and
     * returns 270.
     */
    private static int gcd(int x, int y) {
        return y == 0 ? x : gcd(y, x % y);
    }

    @Override
    public void onBackPressed() {
        // Back from the grid cancels its pending page requests and shows the categories again; the
        // next showCategory builds a new list.
        if (backgroundGrid.getVisibility() == View.VISIBLE) {
            PosterApplication.getInstance().cancelRequests(TAG);
            backgroundGrid.setVisibility(View.GONE);
            categoryScroll.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps responses from reaching views after the activity is gone.
        PosterApplication.getInstance().cancelRequests(TAG);
    }

    @Override
    public void setupDone(int response) {
    }

    @Override
    public void closeInApp(int response) {
    }

    @Override
    public void proTime(int response) {
        // Only the grid is redrawn after a purchase; pagingAdapter is null until a category has
        // been opened, and the preview strips are left as they were built.
        if (pagingAdapter != null) {
            pagingAdapter.notifyDataSetChanged();
        }
    }
}
