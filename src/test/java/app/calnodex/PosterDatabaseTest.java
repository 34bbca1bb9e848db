/*
 * Writes one design, one text layer and one sticker element through the PosterDatabase singleton,
 * then compares what is read back with what was written. The design's generated id links the three
 * records: it is passed as the template id of the TextInfo and the ElementInfo, and it is the key
 * for each query. The comparison goes through Gson JSON or toString, so every field is checked at
 * once. Before comparing, the ids the database assigns are copied over or cleared.
 */
package app.calnodex;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.ElementInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterDatabaseTest {

    @Test
    public void savedDesignReadsBackWithTheSameValues() {
        PosterDatabase db = PosterDatabase.getInstance(RuntimeEnvironment.getApplication());
        DesignRecord design = new DesignRecord();
        design.setThumbUri("/thumbs/thumb_1.png");
        design.setFrameName("bg.jpg");
        design.setRatio("4:5");
        design.setProfileType("/files/bg.png");
        design.setSeekValue("3");
        design.setType("USER");
        design.setTempPath("/files/bg_copy.png");
        design.setTempColor("#ff0000");
        design.setOverlayName(7);
        design.setOverlayOpacity(120);
        design.setOverlayBlur(2);
        // insertTemplate returns the new row id as a long. It is narrowed to int because TextInfo
        // and ElementInfo take the template id as an int.
        int id = (int) db.insertTemplate(design);

        // A text layer as a StickerView gives it to the save code, with both gradient radii set apart.
        TextInfo text = new TextInfo(id, "Sale", "Montserrat-Medium.ttf", 0xff112233, 80, 0x80000000, 6, "0", 0xff00ff00, 200,
                12.5f, 40f, 300, 90, 15f, "TEXT", 1, 1, 2, 3, 4, 5, "2.0,-4.0", 1, 1);
        text.setStrokeOnOff(1);
        text.setStrokeType(2);
        text.setStrokeColor(0xff0000ff);
        text.setGradientOnOff(1);
        text.setGradientColor("#FF0000,#0000FF");
        text.setGradientRadius(30f);
        text.setBgGradientColor("#FFFFFF,#000000");
        text.setBgGradientRadius(70f);
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        sticker.setTextInfo(text, false);
        // Passing the TextInfo through a StickerView means the stored record is the one the view
        // hands back, not the raw constructor values.
        TextInfo saved = sticker.getTextInfo();
        db.insertTextInfo(saved);
        ElementInfo element = new ElementInfo(id, 5f, 6f, 70, 80, 30f, 180f, "", "STICKER", 2, 0xff00ff00, 128, 1, 2, 3, 4,
                "/stickers/a.png", "colored", 90, 1, "0,0", "x", 1, null, null);
        db.insertComponent(element);

        ArrayList<DesignRecord> designs = db.getTemplate(id);
        // The design had no id when it was inserted. Setting the id makes its JSON comparable with
        // the record read back.
        design.setTemplateId(id);
        assertEquals(new Gson().toJson(design), new Gson().toJson(designs.get(0)));
        TextInfo readText = db.getTextInfos(id).get(0);
        // TEXT_ID is assigned by the database on insert, so it is copied from the read record
        // before the toString comparison.
        saved.setTEXT_ID(readText.getTEXT_ID());
        assertEquals(saved.toString(), readText.toString());
        ElementInfo readElement = db.getComponents(id, "STICKER").get(0);
        // The database-assigned COMP_ID is cleared to 0 on the read copy, so only the stored
        // values decide the comparison.
        readElement.setCOMP_ID(0);
        assertEquals(new Gson().toJson(element), new Gson().toJson(readElement));
    }
}
