package db;

import android.view.View;

/**
 * Ids for the views the editor adds to its canvas at run time.
 */
public class IdGenerator {

    /** A fresh view id that clashes with no id of aapt's R (the same as View.generateViewId). */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
