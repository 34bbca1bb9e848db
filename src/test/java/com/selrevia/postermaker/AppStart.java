/*
 * Runs a full app launch under Robolectric with native graphics at a fixed phone screen size and
 * saves each screen as a PNG. The package manager's launch intent opens the first activity. The
 * main looper is then run until that activity starts another one, which is built from the class
 * named in its intent. The second capture waits until the first banner page of the home pager
 * shows an image other than the morden1 drawable. Because activities are built from the class in
 * each intent, the run follows whatever the app itself launches.
 */
package com.selrevia.postermaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * Starts the app as Android does (the README's start command): the stand-in server, then the
 * Application of the manifest, then its launcher activity, on to the home screen; writes a PNG of
 * each screen shown to target/. Not a test: the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started before the first activity is built, so requests made during its
        // setup have something to answer them.
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        shot(splash, "1-Splash.png");

        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity on the next
        // line consumes it.
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = open(shadowOf(splash).getNextStartedActivity());
        ViewPager pager = home.findViewById(R.id.my_pager);
        // Drawables loaded from the same resource share one ConstantState, so an identity
        // comparison tells whether the banner still shows this default image.
        Drawable.ConstantState placeholder = home.getDrawable(R.drawable.morden1).getConstantState();
        // Waits until the pager has created a page and that page's image has been replaced.
        Waits.until(() -> pager.getChildCount() > 0 && bannerShown(pager.getChildAt(0), placeholder));
        shot(home, "2-" + home.getClass().getSimpleName() + ".png");
    }

    private static boolean bannerShown(View page, Drawable.ConstantState placeholder) {
        Drawable drawable = ((ImageView) page.findViewById(R.id.my_featured_image)).getDrawable();
        // A null drawable means no image is set yet. A matching ConstantState means the default
        // image is still shown.
        return drawable != null && drawable.getConstantState() != placeholder;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Both intents used here name an explicit component. asSubclass throws ClassCastException
        // if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window is laid out
        // before a capture.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A zero width or height would make createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target directory does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: wrote " + file.getPath());
    }
}
