/*
 * Lists sticker categories and returns the sticker the user picks to the caller. The category list
 * comes either from the static thumbBackgrounds cache or from a POST request whose JSON
 * parseStickerJson stores before populateStickers builds rows. The list shows 10 rows at first and
 * adds up to 10 more, behind a 2-second loading row, each time scrolling nears the end. Picking a
 * sticker stores its path and color, then shows an interstitial or opens the in-app purchase
 * screen. onFinished then sends both back as the result.
 */
package com.selrevia.postermaker.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.pojoClass.BackgroundImage;
import com.selrevia.postermaker.pojoClass.MainBG;
import com.selrevia.postermaker.pojoClass.Snap;
import com.selrevia.postermaker.pojoClass.ThumbBG;
import com.selrevia.postermaker.utils.PreferenceClass;

import app.poster.fragments.StickerListFragment;

import db.ApiConstants;
import network.ApiKeyHelper;
import network.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import adapters.StickerAdapter;

import com.google.android.gms.ads.AdLoader;

public class StickerActivity extends BaseActivity implements InAppCall, OnFinishedListener {
  /**
   * Static, so it outlives this activity: once filled, later launches skip the network request and
   * reuse it.
   */
  public static ArrayList<MainBG> thumbBackgrounds = new ArrayList<>();
  /**
   * The value 8 sends a selection to the interstitial path in onStickerSelected; any other type
   * opens the in-app purchase screen.
   */
  public int flowType = 8;
  FrameLayout adContainer;
  RelativeLayout progressLayout;
  /**
   * An empty string means nothing is selected yet; returnResult sends a result only when both this
   * and stickerColor are non-empty.
   */
  String stickerPath = "";
  String stickerColor = "";
  RecyclerView artworkList;
  /**
   * allItems holds every category row; visibleItems is the paged subset the adapter shows, ending
   * in a null entry while a page is pending.
   */
  ArrayList<Object> allItems, visibleItems;
  boolean isLoadingMore = false;
  LinearLayoutManager layoutManager;
  private InterstitialAdManager adHelper;
  private AdLoader adLoader;
  private PreferenceClass preferences;
  private StickerAdapter adapter;
  private ProgressBar loadingView;
  private int pageIndex = 0;
  private boolean adShown = false;
  RelativeLayout backButton;
  TextView titleView;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mainart_fragment);

    preferences = new PreferenceClass(StickerActivity.this);
    adHelper = new InterstitialAdManager(this, StickerActivity.this);
    // The interstitial is preloaded only when ads are enabled app-wide.
    if (PosterApplication.adsEnabled) {
      adHelper.loadAd();
    }

    progressLayout = findViewById(R.id.progress);
    backButton = (RelativeLayout) findViewById(R.id.btn_back);
    titleView = (TextView) findViewById(R.id.txtTitle);
    titleView.setText("Sticker");
    titleView.setTypeface(setBoldFont());
    backButton.setOnClickListener(this::onBackClicked);
    adContainer = findViewById(R.id.rl_ad);
    loadingView = findViewById(R.id.loading_view);
    artworkList = findViewById(R.id.overlay_artwork);
    // A non-empty cache from an earlier fetch is used directly, so no request is sent.
    if (thumbBackgrounds != null && thumbBackgrounds.size() > 0) {
      populateStickers();
    } else {
      fetchStickerData();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    releaseResources();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The list is rebuilt only when ads are disabled in preferences and resumeFlag is also
    // non-zero.
    if (preferences.getBoolean("isAdsDisabled", false)) {
      if (resumeFlag != 0)
        populateStickers();
    }
  }

  private int resumeFlag;

  @Override
  public void proTime(int i) {
    populateStickers();
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    StickerListFragment artworkFragment =
        (StickerListFragment) fragmentManager.findFragmentByTag("sticker_list");
    if (artworkFragment != null) {
      // re-attach so the list is rebuilt
      ft.detach(artworkFragment);
      ft.attach(artworkFragment);
    }

    // A commit after the activity has saved its state throws IllegalStateException; it is caught
    // and logged rather than crashing.
    try {
      ft.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void setupDone(int i) {

  }



  private void onBackClicked(View view) {
    onBackPressed();
  }

  /**
   * Drops references to the list, adapter and view, and removes the sticker fragment. It also
   * cancels pending requests and clears Glide caches so this screen's images do not stay in
   * memory.
   */
  public void releaseResources() {
    try {
      if (adLoader != null) {
        adLoader = null;
      }
      if (allItems != null) {
        allItems.clear();
        allItems = null;
      }
      if (adapter != null) {
        adapter = null;
      }
      if (artworkList != null) {
        artworkList = null;
      }
      removeStickerFragment();
      // Uses the same tag that fetchStickerData queues under, so a late response cannot reach
      // views of a destroyed screen.
      PosterApplication.getInstance().cancelRequests("StickerActivity");

      // Glide's clearDiskCache must run off the main thread, while clearMemory below must run on
      // it.
      new Thread(() -> {
        try {
          Glide.get(StickerActivity.this).clearDiskCache();
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }).start();
      Glide.get(StickerActivity.this).clearMemory();


    } catch (OutOfMemoryError | Exception e1) {
      e1.printStackTrace();
    }

    System.runFinalization();
    Runtime.getRuntime().gc();
    System.gc();

  }

  private void removeStickerFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    StickerListFragment artworkFragment =
        (StickerListFragment) fragmentManager.findFragmentByTag("sticker_list");
    if (artworkFragment != null) {
      ft.remove(artworkFragment);
    }
    try {
      ft.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void fetchStickerData() {
    // Posts form fields (the encoded API key, this app's package name and a flag); the response
    // string goes to parseStickerJson and failures go to onFetchError.
    String url = ApiConstants.BASE_URL + "stickerdataTest";
    ApiRequest jsonReq = new ApiRequest(Request.Method.POST, url,
        response -> parseStickerJson(response),
        error -> onFetchError(error)) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
        params.put("package", getPackageName());
        params.put("flag", "0");
        return params;
      }
    };
    PosterApplication.getInstance().addToRequestQueue(jsonReq, "StickerActivity");

  }

  private void parseStickerJson(String response) {
    try {
      // Gson maps the JSON onto ThumbBG; malformed JSON raises JsonSyntaxException, which is
      // caught below.
      Gson gson = new Gson();

      ThumbBG allCategoryBackground = gson.fromJson(response, ThumbBG.class);
      // This replaces the shared static list. If the response lacks the field, the null result
      // makes populateStickers throw an NPE, which is caught below and hides the loading view.
      thumbBackgrounds = allCategoryBackground.getThumbnail_bg();

      populateStickers();

    } catch (NullPointerException | JsonSyntaxException e) {
      e.printStackTrace();
      loadingView.setVisibility(View.GONE);
    }
  }

  /**
   * A failed request ends the loading, leaving the list empty. releaseResources cancels the
   * request, so no error arrives after the screen is gone.
   */
  private void onFetchError(VolleyError error) {
    Log.e("StickerActivity", "Error: " + error.getMessage());
    loadingView.setVisibility(View.GONE);
  }

  /**
   * Turns each category into a Snap row of type 1 with its name and sticker list, then shows the
   * first page. For example, 23 categories give 10 visible rows; an empty list gives none and just
   * hides the spinner.
   */
  private void populateStickers() {
    allItems = new ArrayList<>();
    for (int i = 0; i < thumbBackgrounds.size(); i++) {
      allItems.add(new Snap(1,
          thumbBackgrounds.get(i).getCategory_name(),
          thumbBackgrounds.get(i).getCategory_list()));
    }
    loadingView.setVisibility(View.GONE);

    layoutManager = new LinearLayoutManager(StickerActivity.this);
    artworkList.setLayoutManager(layoutManager);
    // Row count changes do not resize the RecyclerView itself, so it skips layout passes when
    // pages are appended.
    artworkList.setHasFixedSize(true);
    visibleItems = new ArrayList<>();

    if (allItems.size() > 10) {
      for (int i = 0; i < 10; i++) {
        visibleItems.add(allItems.get(i));
      }
    } else {
      for (int i = 0; i < allItems.size(); i++) {
        visibleItems.add(allItems.get(i));
      }
    }

    if (allItems != null) {
      adapter = new StickerAdapter(this, visibleItems, artworkList, 0);
      artworkList.setAdapter(adapter);
      setupScrollListener();
    }

  }

  private void setupScrollListener() {
    artworkList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager =
            (LinearLayoutManager) recyclerView.getLayoutManager();
        // This fires once the last visible position reaches size - 5, so a fling that skips past
        // that position starts a load too. isLoadingMore blocks a second footer until
        // appendMoreItems resets it.
        if (!isLoadingMore && layoutManager != null &&
            layoutManager.findLastVisibleItemPosition() >= visibleItems.size() - 5) {

          // With 23 items, this holds only after pages reach 10, 20 and then 23, so no footer is
          // added once everything is shown.
          if (visibleItems.size() == allItems.size()) {
            isLoadingMore = false;
          } else {
            showLoadingMore();
            isLoadingMore = true;
          }
        }
      }
    });
  }

  private void showLoadingMore() {
    // The null entry is the loading row; appendMoreItems removes it before adding real items.
    visibleItems.add(null);
    adapter.notifyItemInserted(visibleItems.size() - 1);
    // The Handler is created on the main thread, so appendMoreItems runs there after the 2-second
    // delay.
    new Handler().postDelayed(this::appendMoreItems, 2000);
  }

  private void appendMoreItems() {
    try {
      // Removes the null footer, which is always last because showLoadingMore appended it.
      visibleItems.remove(visibleItems.size() - 1);
      int scrollPosition = visibleItems.size();
      adapter.notifyItemRemoved(scrollPosition);
      int currentSize = scrollPosition;
      int nextLimit = currentSize + 10;
      // Runs while currentSize < nextLimit, so it covers indices currentSize through currentSize
      // + 9, which is up to 10 items. With 10 visible it appends indices 10 to 19, or fewer if
      // allItems is shorter.
      while (currentSize < nextLimit) {
        try {
          if (currentSize < allItems.size()) {
            visibleItems.add(allItems.get(currentSize));
          }
          currentSize++;
        } catch (ArrayIndexOutOfBoundsException e) {
          e.printStackTrace();
        }
      }
      // Tracing 23 items on the third page: currentSize starts at 20 and nextLimit at 30, so
      // indices 20–22 are added and 23–29 are skipped by the size check.
      adapter.notifyDataSetChanged();
      // Clearing the flag lets the scroll listener request the next page.
      isLoadingMore = false;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Called from onFinished; it hides the progress layout and, when a sticker is chosen, returns
   * st_path and st_color with RESULT_OK and closes the screen.
   */
  private void returnResult() {
    progressLayout.setVisibility(View.GONE);
    if (!stickerPath.equals("") && !stickerColor.equals("")) {
      try {
        Intent data = new Intent();
        data.putExtra("st_path", stickerPath);
        data.putExtra("st_color", stickerColor);
        setResult(RESULT_OK, data);
        finish();
      } catch (NullPointerException e) {
        try {
          e.printStackTrace();
        } catch (NullPointerException e1) {
          e1.printStackTrace();
        }
      }
    }
  }

  public void showStickers(ArrayList<BackgroundImage> artworkImages, String stickerColor) {
    showStickerFragment(artworkImages, stickerColor);
  }

  /**
   * Removing any existing "sticker_list" fragment first keeps only one on screen; the back stack
   * entry lets Back return to the category list.
   */
  private void showStickerFragment(ArrayList<BackgroundImage> artworkImages, String stickerColor) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    StickerListFragment artworkFragment =
        (StickerListFragment) fragmentManager.findFragmentByTag("sticker_list");
    if (artworkFragment != null) {
      ft.remove(artworkFragment);
    }

    ft.add(R.id.frameContainerSticker,
        StickerListFragment.newInstance(artworkImages, stickerColor),
        "sticker_list");
    ft.addToBackStack("sticker_list");
    try {
      ft.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Saves the choice before branching, because returnResult reads stickerPath and stickerColor
   * later, after the ad or purchase flow finishes.
   */
  public void onStickerSelected(ArrayList<BackgroundImage> stickerImages, String path, String sticker_color, int type) {
    stickerPath = path;
    stickerColor = sticker_color;
    flowType = type;
    if (flowType == 8) {
      showAdIfNeeded();
    } else {
      openInAppScreen();
    }

  }

  public void showAdIfNeeded() {
    displayAd();
  }

  public void displayAd() {
    adHelper.showAd();
  }

  public void openInAppScreen() {
    // Registers this activity with the purchase helper before its screen opens, so InAppCall
    // callbacks such as proTime come back here.
    PosterApplication.getInstance().inAppPurchase.getThis(StickerActivity.this);
    PosterApplication.getInstance().inAppPurchase.openInAppSceen();
  }

  @Override
  public void onFinished() {
    returnResult();
  }

  @Override
  public void closeInApp(int i) {

  }
}
