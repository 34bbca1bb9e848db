/*
 * Checks that a FontListAdapter built from the app's font array resource labels each row with a
 * display name, and that tapping a row's color layout passes a font file name to the item-selected
 * listener. The RecyclerView is measured and laid out at a fixed 500x500 size, so rows exist as
 * child views without an activity.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontListAdapterTest {

    @Test
    public void rowsShowTheFontsOwnNamesAndATapGivesTheFile() {
        Application app = RuntimeEnvironment.getApplication();
        FontListAdapter adapter = new FontListAdapter(Arrays.asList(app.getResources().getStringArray(R.array.fonts_array)));
        // A one-element array gives the lambda a place to write the chosen name, because a lambda
        // can only capture effectively final locals.
        String[] chosen = new String[1];
        adapter.setItemSelectedListener((position, fontName) -> chosen[0] = fontName);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Without measure and layout the list creates no child views, and getChildAt would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 500);
        // The row label is the bare name, while the listener receives the file name with its .ttf
        // extension.
        assertEquals("NotoMono", ((TextView) list.getChildAt(2).findViewById(R.id.fontTextView)).getText().toString());
        list.getChildAt(1).findViewById(R.id.layColor).performClick();
        assertEquals("Montserrat-SemiBold.ttf", chosen[0]);
    }
}
