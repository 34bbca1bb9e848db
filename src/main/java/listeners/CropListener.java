package listeners;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Host of CropShapeFragment: told when the user leaves it and when the shaped image is done.
 */
public interface CropListener {
    /**
     * Back: the image the fragment was given, all four values 0 and canceled true.
     */
    void onCropResult(Uri uri, int x, int y, int width, int height, boolean canceled);

    void onCropDone(Bitmap bitmap);
}
