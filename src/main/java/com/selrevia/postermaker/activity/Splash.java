/*
 * Launch screen that, when a connection exists, posts to the sliderData endpoint and stores the
 * server's settings before opening MainActivity. onCreate zooms the background image over two
 * seconds and either starts the request or shows a no-internet dialog. Gson parses the response
 * into SliderResponse. A status of 200 stores the enable flag, the limit, and the first data
 * entry's SKUs and offer version on PosterApplication and in preferences. Network errors and
 * answers that fail to parse or lack fields still lead to MainActivity, and this activity
 * finishes.
 */
package com.selrevia.postermaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.model.SliderResponse;
import com.selrevia.postermaker.utils.PreferenceClass;

import db.ApiConstants;

import network.ApiKeyHelper;
import network.ApiRequest;
import network.InternetUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class Splash extends BaseActivity {
    ImageView bgImage;
    Button startButton;
    SpinKitView progressView;
    TextView statusText;

    PreferenceClass prefs;


    /**
     * The POST body comes from getParams below, and the request is queued under the tag "Splash".
     */
    private void fetchSliderData() {
        String url = ApiConstants.BASE_URL + "sliderData";

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, response -> {
            handleSliderResponse(response);
        }, error -> onSliderError(error)) {
            // Every request carries an api_key built from apiKey and this app's package
            // name.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", ApiKeyHelper.encode(PosterApplication.getInstance().apiKey));
                params.put("package", Splash.this.getPackageName());
                return params;
            }
        };
        PosterApplication.getInstance().addToRequestQueue(apiRequest, "Splash");
    }

    private void handleSliderResponse(String response) {

        // The whole raw response is logged at error level.
        Log.e("Splash", response);
        try {
            PosterApplication.getInstance().subscriptionResponse = new Gson().fromJson(response, SliderResponse.class);
            // Any other status stores nothing and does not leave this screen.
            if (PosterApplication.getInstance().subscriptionResponse.getStatus() == 200) {

                // A failure here is only logged, so the SKU block below still runs.
                try {

                    // AppOpenManager reads this flag; a value of 1 stops app open ads.
                    prefs.putInt(ApiConstants.PREF_ENABLE, PosterApplication.getInstance().subscriptionResponse.getEnable());
                    PosterApplication.getInstance().limit = PosterApplication.getInstance().subscriptionResponse.getLimit();
                    Log.e("time", "===" + PosterApplication.getInstance().subscriptionResponse.getLimit());


                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    // Only the first data entry is read; a null sku leaves the current
                    // skuList unchanged.
                    if (PosterApplication.getInstance().subscriptionResponse.getData().get(0).getSku() != null) {
                        PosterApplication.getInstance().skuList = PosterApplication.getInstance().subscriptionResponse.getData().get(0).getSku();

                    }
                    // A null data list or a null first entry throws NullPointerException, which
                    // the catch below handles by moving on anyway.
                    PosterApplication.subscriptionSku = PosterApplication.getInstance().subscriptionResponse.getData().get(0).getOfferSku();
                    PosterApplication.offerCheckSku = PosterApplication.getInstance().subscriptionResponse.getData().get(0).getOldSku();
                    // A null offer version counts as 0; otherwise the string is parsed as an int,
                    // so "3" gives 3.
                    PosterApplication.offerVersion = PosterApplication.getInstance().subscriptionResponse.getData().get(0).getOfferVersion() != null ? Integer.parseInt(PosterApplication.getInstance().subscriptionResponse.getData().get(0).getOfferVersion()) : 0;


                    // When the stored offer_version matches the server's, an app_open_count above
                    // 3 is capped at 4: 7 becomes 4, while 2 stays 2.
                    if (prefs.getInt("offer_version", 0) == PosterApplication.offerVersion) {
                        if (prefs.getInt("app_open_count", 0) > 3) {
                            // Writes through the raw SharedPreferences editor; apply saves in the
                            // background.
                            SharedPreferences.Editor lEdit = prefs.getPrefernce().edit();
                            lEdit.putInt("app_open_count", 4);
                            lEdit.apply();
                        }

                    }
                    proceedToNext();

                } catch (NullPointerException | JsonSyntaxException e) {
                    // Missing fields in an answer that otherwise parsed still lead on to
                    // MainActivity.
                    proceedToNext();
                    e.printStackTrace();
                }


            }

        } catch (NullPointerException | JsonSyntaxException e) {
            // This outer catch covers JSON that Gson cannot parse, and a null parsed response.
            proceedToNext();
            e.printStackTrace();
        }
    }

    /**
     * An error moves on to home without the server's settings, as an unparsable answer does.
     */
    private void onSliderError(VolleyError error) {
        // A null message logs as "Error: null".
        Log.e("Splash", "Error: " + error.getMessage());
        proceedToNext();
    }


    private static void dismissDialog(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
    }


    private void proceedToNext() {
        openMainActivity();
    }

    private void openMainActivity() {
        startActivity(new Intent(Splash.this, MainActivity.class));
        // finish removes Splash from the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }

    public void showNoInternetDialog() {

        // The dialog only dismisses; it starts no retry, so the user stays on the splash screen.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("No Internet connected?")
                .setContentText("make sure your internet connection is working.")
                .setCancelClickListener(sweetAlertDialog -> dismissDialog(sweetAlertDialog))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag is set before super.onCreate and setContentView, so the window opens
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_main);

        startButton = findViewById(R.id.btn_start);
        progressView = findViewById(R.id.ProgressBar01);
        statusText = findViewById(R.id.txtrere);
        prefs = new PreferenceClass(this);

        bgImage = findViewById(R.id.bgone);

        // Doubles the background's scale over 2000 ms while the request runs.
        bgImage.animate()
                .scaleX(2f)
                .scaleY(2f)
                .setDuration(2000)
                .start();

        // When offline, no request is sent and MainActivity is not opened.
        if (InternetUtil.isConnected()) {
            fetchSliderData();
        } else {
            showNoInternetDialog();
        }
        
    }
}
