package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import colorpicker.ImageStickerView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectStoreTest {

    @Test
    public void layerListShowsTheCanvasAndLocksALayer() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        RelativeLayout canvas = new RelativeLayout(activity);
        canvas.setId(R.id.txt_stkr_rel);
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        root.addView(canvas, new LinearLayout.LayoutParams(0, 600, 1));
        root.addView(container, new LinearLayout.LayoutParams(0, 600, 1));
        activity.setContentView(root);
        StickerView text = new StickerView(activity);
        TextInfo info = new TextInfo();
        info.setTEXT("Title");
        info.setWIDTH(200);
        info.setHEIGHT(80);
        text.setTextInfo(info, false);
        canvas.addView(text);
        ImageStickerView image = new ImageStickerView(activity);
        canvas.addView(image);

        ProjectStore store = new ProjectStore();
        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), store, "fragment").commitNow();
        store.refresh();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = ((DragListView) store.getView()).getRecyclerView();
        assertEquals(2, rows.getChildCount());
        // The top layer (added last) is the first row; its lock icon locks that layer.
        rows.getChildAt(0).findViewById(R.id.img_lock).performClick();
        assertTrue(image.locked);
        assertEquals(false, text.locked);
    }
}
