/*
 * Shared helpers for the app's screens. toGooglePlay and toShare build their intents from the
 * package name, and moreApp opens any URL. makeStickerDir creates the download folders. Montserrat
 * typefaces are loaded from assets, and setMyFontBold walks a view tree to apply the bold one.
 */
package com.selrevia.postermaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrevia.postermaker.utils.Configure;

/**
 * Base of the app's screens: store, share and more-apps links, the working folders and the
 * screens' fonts.
 */
public class BaseActivity extends AppCompatActivity {

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void toGooglePlay() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void toShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // The chooser lets the user pick the app that receives the plain-text store link.
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void moreApp(String url) {
        // Has no fallback, so a URL that no installed app can open throws
        // ActivityNotFoundException to the caller.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Creates the folders that downloaded stickers, backgrounds and fonts are written to. */
    public void makeStickerDir() {
        // mkdirs also creates missing parent folders and just returns false when the folder
        // already exists.
        Configure.GetStickerDirDownload(this).mkdirs();
        Configure.GetFontDir(this).mkdirs();
    }

    public Typeface setBoldFont() {
        // Each call reads the asset again and builds a new Typeface.
        return Typeface.createFromAsset(getAssets(), "font/Montserrat-SemiBold.ttf");
    }

    public Typeface setNormalFont() {
        return Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium.ttf");
    }

    public void setMyFontBold(ViewGroup group) {
        // Loaded once per call; each nested group recurses and loads its own copy.
        Typeface typeface = setBoldFont();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Recurses depth first; only TextView leaves get the font, and that includes
            // subclasses such as Button.
            if (child instanceof ViewGroup) {
                setMyFontBold((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
