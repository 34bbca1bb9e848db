/*
 * Drives the poster editor's text tools under Robolectric on a 360×640 dp xhdpi screen, where one
 * dp is two pixels. Each test opens the same template through EditorTestSupport.openTemplate. Its
 * canvas holds two stickers, with the text "Summer sale" as child 1. A test then selects or adds a
 * text and works the editor's buttons, lists, seek bars and dialogs as a user would. The private
 * helpers follow each tap with 50 ms of main-looper time, so the panel or list it opens is bound
 * before the next lookup. Results are read back from the sticker's TextInfo and from the TextView
 * it shows, which is child 2 of the StickerView.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.view.ResizeTextView;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import colorpicker.ColorPickerView;

/** add, edit, style and nudge a text through the editor's controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTextToolsTest {

    /** The fitting text view keeps a line limit given in XML and takes sizes in scaled pixels (2 px each here). */
    @Test
    public void theTextViewKeepsItsXmlLineLimitAndTakesScaledPixels() {
        // A single-line attribute must come out as a one-line limit, just as maxLines="3" must
        // come out as three lines.
        ResizeTextView single = new ResizeTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.singleLine, "true").build());
        assertEquals(1, single.getMaxLines());
        ResizeTextView text = new ResizeTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "3").build());
        assertEquals(3, text.getMaxLines());
        text.setText("A");
        // Gives the view a fixed 1000×1000 px box before the size is set, so a single letter has
        // ample room and the requested size need not shrink to fit.
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        text.setTextSize(20);
        // 20 sp at density 2 is 40 px; the one-pixel delta accepts 38 to 40, so a fitted size just
        // under the full 40 still passes.
        assertEquals(39, text.getTextSize(), 1);
    }

    /**
     * Adding from an empty field must only warn. The canvas then keeps the template's two
     * children, and the new sticker becomes child 2.
     */
    @Test
    public void addTextRefusesEmptyAndAddsASelectedTextInTheMiddle() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, CreateDummy.canvasLayout.getChildCount());

        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("Open\nday");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        EditorTestSupport.waitFor(() -> false);
        StickerView added = (StickerView) CreateDummy.canvasLayout.getChildAt(2);
        assertEquals("Open day", added.getTextInfo().getTEXT());
        // A visible border is how a selected sticker is checked throughout these tests.
        assertTrue(added.getBorderVisibility());
        // Horizontal centring: the sticker's left edge plus half its layout width must meet half
        // the canvas width, within 2 px.
        assertEquals(CreateDummy.canvasLayout.getWidth() / 2f, added.getX() + added.getLayoutParams().width / 2f, 2f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_TextMain).getVisibility());
    }

    @Test
    public void styleAndNudgeChangeOnlyTheSelectedText() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = (StickerView) CreateDummy.canvasLayout.getChildAt(1);
        // Marks the template text selected directly, without a touch, so the style buttons and the
        // nudge act on it.
        text.setBorderVisibility(true);
        editor.findViewById(R.id.btnAlignRight).performClick();
        editor.findViewById(R.id.txtTextColor).performClick();
        // Colour mode 1 routes the picked colour to the text colour, which the two asserts below
        // read back; onSelectedColor is then called as the colour dialog would call it.
        CreateDummy.setColorMode(editor, 1);
        editor.onSelectedColor(Color.GREEN, "#00FF00");
        // Right alignment is stored as 2 (left is 1, as the edit test shows).
        assertEquals(2, text.getTextInfo().getTextAlign());
        assertEquals(Color.GREEN, text.getTextColor());

        float x = text.getX();
        View right = editor.findViewById(R.id.btnRight);
        // The nudge button works through its touch listener rather than a click, so the listener
        // is fetched from the shadow and fed a press and a release.
        shadowOf(right).getOnTouchListener().onTouch(right, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(right).getOnTouchListener().onTouch(right, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // One press-and-release moves the text one step: 2 px, one dp on this screen.
        assertEquals(x + 2f, text.getX(), 0.01f);
        // The unselected sticker does not move with it.
        assertEquals(CreateDummy.canvasLayout.getWidth() * 0.10f, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);
    }

    /** Touches the template's text, as a user selects it; the text panel opens. */
    private static StickerView selectText(CreateDummy editor) {
        // Child 1 is the template's text; the touch at (5, 5) falls inside it.
        StickerView text = (StickerView) CreateDummy.canvasLayout.getChildAt(1);
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs the work the touch posted, so the text panel is showing before the caller taps its
        // tabs.
        shadowOf(getMainLooper()).idle();
        return text;
    }

    /** Adds a text through the add-text dialog; it is the selected one. */
    private static StickerView addText(CreateDummy editor, String words) {
        tap(editor, R.id.add_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(words);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // The new sticker is the canvas's last child.
        return (StickerView) CreateDummy.canvasLayout.getChildAt(CreateDummy.canvasLayout.getChildCount() - 1);
    }

    /**
     * Ids are clicked in the order given, so a tab id must come before the button or list that tab
     * reveals.
     */
    private static void tap(CreateDummy editor, int... ids) {
        for (int id : ids) {
            editor.findViewById(id).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The item view at a position of one of the editor's lists, after tapping the tabs that show it. */
    private static View item(CreateDummy editor, int listId, int position, int... tabs) {
        tap(editor, tabs);
        RecyclerView list = editor.findViewById(listId);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // Returns null, and the chained itemView throws, when the position is not laid out; the
        // tabs must show the list first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the item, returning its colour when it is a swatch. */
    private static int pick(CreateDummy editor, int listId, int position, int... tabs) {
        View item = item(editor, listId, position, tabs);
        item.performClick();
        View swatch = item.findViewById(R.id.colorSwatch);
        // Items without a swatch, such as fonts or the buttons at position 0, give 0.
        return swatch == null ? 0 : ((ColorDrawable) swatch.getBackground()).getColor();
    }

    /**
     * With no tabs given, the seek bar must already be on screen; setProgress fires its change
     * listener, which applies the value to the selected text.
     */
    private static void seek(CreateDummy editor, int id, int progress, int... tabs) {
        tap(editor, tabs);
        ((SeekBar) editor.findViewById(id)).setProgress(progress);
    }

    @Test
    public void editTextThroughTheDialogKeepsItsStyleAndPlace() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = selectText(editor);
        float x = text.getX();
        // Sets left alignment first so the check after the edit proves the dialog kept a
        // non-default style as well as the colour.
        tap(editor, R.id.txtTextStyle, R.id.btnAlignLeft, R.id.txtTextEdit, R.id.btnEdit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.auto_fit_edit_text);
        // The dialog opens filled with the selected text, not empty as when adding.
        assertEquals("Summer sale", field.getText().toString());
        field.setText("Winter sale");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        // Editing replaces the text in place: no third sticker, the same colour and alignment, and
        // the same x.
        assertEquals(2, CreateDummy.canvasLayout.getChildCount());
        assertEquals("Winter sale", text.getTextInfo().getTEXT());
        assertEquals(Color.RED, text.getTextColor());
        assertEquals(1, text.getTextInfo().getTextAlign());
        assertEquals(x, text.getX(), 0.01f);
    }

    @Test
    public void fontAndSpacing() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = selectText(editor);
        TextView shown = (TextView) text.getChildAt(2);
        Typeface before = shown.getTypeface();
        // Font item 2 maps to NotoMono-Regular.ttf; the shown TextView must receive a new
        // Typeface, not just a new stored name.
        pick(editor, R.id.fontRv, 2, R.id.txtTextFont);
        assertEquals("NotoMono-Regular.ttf", text.getFontName());
        assertNotSame(before, shown.getTypeface());

        // The two seek bars scale differently: progress 30 gives a letter spacing of 1.0, while
        // progress 60 gives 30 px of extra line spacing.
        seek(editor, R.id.seekBarLetterSpacing, 30, R.id.txtTextLetterSpacing);
        seek(editor, R.id.seekBarLineSpacing, 60, R.id.txtTextLineSpacing);
        assertEquals(1f, shown.getLetterSpacing(), 0.001f);
        assertEquals(30f, shown.getLineSpacingExtra(), 0.001f);
    }

    /**
     * Native graphics mode gives real text measuring, which the size check below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sizeFollowsTheScaleHandle() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = addText(editor, "Big");
        TextView shown = (TextView) text.getChildAt(2);
        float size = shown.getTextSize();
        int width = text.getLayoutParams().width;
        int[] at = new int[2];
        CreateDummy.canvasLayout.getLocationOnScreen(at);
        // The sticker's centre in screen coordinates, since the handle's touch events are given in
        // screen terms.
        float x = at[0] + text.getX() + width / 2f;
        float y = at[1] + text.getY() + text.getLayoutParams().height / 2f;
        // Child 5 of the sticker is the scale handle.
        View handle = text.getChildAt(5);
        // The drag goes from 50 px to 75 px right of the centre, a 1.5× change in distance, so the
        // width should grow from w to 1.5w.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 50, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 75, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 75, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(width * 1.5f, text.getWidth(), 2f);
        // The text fits its new box rather than scaling exactly, so only growth above 1.3× the old
        // size is required.
        assertTrue(shown.getTextSize() > size * 1.3f);
    }

    @Test
    public void colourFromSwatchAndFromTheSolidDialogWithItsOpacity() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = selectText(editor);
        // The swatch's own background colour is what the text must take.
        assertEquals(pick(editor, R.id.textColorRv, 4, R.id.txtTextColor), text.getTextColor());

        // No tab is passed because the colour tab is still open; item 0 carries the "more colour"
        // and eyedropper buttons.
        item(editor, R.id.textColorRv, 0).findViewById(R.id.btnMoreColor).performClick();
        SolidColorPickerDialog dialog = (SolidColorPickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();
        // An eight-digit hex sets alpha as well: 0x80 opacity over pure red. The DONE action
        // applies the typed value before saving.
        dialog.etColorHexCode.setText("80FF0000");
        dialog.etColorHexCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(0x80FF0000, text.getTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eyedropperTakesTheCanvasColour() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = selectText(editor);
        // Tapping the eyedropper adds a ColorPickerView as the last child of main_rel.
        item(editor, R.id.textColorRv, 0, R.id.txtTextColor).findViewById(R.id.btnPickColor).performClick();
        ViewGroup canvas = editor.findViewById(R.id.main_rel);
        ColorPickerView picker = (ColorPickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        // A drag picks; the selector starts in the middle of the canvas, left of the text.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, 12, 200, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 12, 200, 0));
        // The text takes the colour the picker reports from the canvas when the drag ends.
        assertEquals(Color.rgb(30, 90, 160), text.getTextColor());
    }

    @Test
    public void gradientFromPresetsAndTheDialogThenAPattern() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = selectText(editor);
        // The gradient strip is reached through the colour tab, then the gradient tab; preset 2
        // stores its two stops as a comma-joined string.
        pick(editor, R.id.textGradientRv, 2, R.id.txtTextColor, R.id.txtTextGradientColor);
        assertEquals("#2193B0,#6DD5ED", text.getTextInfo().getGradientColor());
        // cardNone turns the gradient off but leaves the stored colours alone; only the on/off
        // flag is checked here.
        item(editor, R.id.textGradientRv, 0).findViewById(R.id.cardNone).performClick();
        assertEquals(0, text.getTextInfo().getGradientOnOff());

        item(editor, R.id.textGradientRv, 0).findViewById(R.id.cardPlus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();
        // Picks the sweep type, then opens the angle list as a separate AlertDialog; its entry 2
        // gives 90 degrees.
        dialog.findViewById(R.id.btnLaySweepGradient).performClick();
        dialog.findViewById(R.id.layRotationDegree).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        dialog.findViewById(R.id.btnSave).performClick();
        TextInfo info = text.getTextInfo();
        assertEquals(1, info.getGradientOnOff());
        // The sweep gradient is stored as type 2.
        assertEquals(2, info.getGradientType());
        assertEquals(90f, info.getGradientAngle(), 0.01f);
        // The colours come from the dialog itself, since none were chosen in it.
        assertEquals("#FF5F6D,#FFC371", info.getGradientColor());
        // The strip no longer marks the preset picked before.
        assertEquals(2, (int) editor.textGradientAdapter.gradientColor.getGradientType());

        // A pattern and a gradient do not stay on together: picking pattern 1 sets its file and
        // turns the gradient flag back to 0.
        pick(editor, R.id.textPatternRv, 1, R.id.txtTextPatternColor);
        assertEquals("shader_dots.png", text.getTextInfo().getPatternPath());
        assertEquals(0, text.getTextInfo().getGradientOnOff());
    }

    @Test
    public void backgroundColourGradientPatternAndOpacityOfANewText() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        // A freshly added text is used so its background starts unset, unlike the template's.
        StickerView text = addText(editor, "New");
        // A new text has no background showing; the one picked shows.
        assertEquals(pick(editor, R.id.textBgColorRv, 2, R.id.txtTextBackground), text.getBgColor());
        // A picked background starts fully opaque (255); the opacity panel then sets BG_ALPHA
        // straight from the seek value, 120 here.
        assertEquals(255, text.getTextInfo().getBG_ALPHA());
        // Item 0 of the background strip holds the opacity button rather than a swatch.
        item(editor, R.id.textBgColorRv, 0).findViewById(R.id.btnOpacity).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textBackgroundOpacityEditingPanel).getVisibility());
        seek(editor, R.id.seekBarTextBackgroundOpacity, 120);
        assertEquals(120, text.getTextInfo().getBG_ALPHA());

        pick(editor, R.id.textBgGradientRv, 1, R.id.txtTextBackgroundGradientColor);
        // Background gradient preset 1 shares its stops with the default of the text gradient
        // dialog.
        assertEquals("#FF5F6D,#FFC371", text.getTextInfo().getBgGradientColor());
        pick(editor, R.id.textBgPatternRv, 2, R.id.txtTextBackgroundPatternColor);
        // The pattern file is stored in BG_DRAWABLE, the same field a background image would use.
        assertEquals("shader_squares.png", text.getTextInfo().getBG_DRAWABLE());
    }

    @Test
    public void strokeAndShadowThroughTheirTabs() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = selectText(editor);
        // Picking a stroke colour also switches the stroke on, as the flag asserted below shows.
        int stroke = pick(editor, R.id.textStrokeColorRv, 3, R.id.txtTextStroke);
        seek(editor, R.id.seekBarStrokeSize, 12, R.id.txtTextStrokeSize);
        seek(editor, R.id.seekBarStrokeOpacity, 40, R.id.txtTextStrokeOpacity);
        // Dash is the stroke drawn in dashes (2), dot the dotted one (1).
        tap(editor, R.id.txtTextStrokeStyle, R.id.ivDash);
        TextInfo info = text.getTextInfo();
        assertEquals(stroke, info.getStrokeColor());
        assertEquals(1, info.getStrokeOnOff());
        // Width and opacity are stored as the raw seek values, 12 and 40.
        assertEquals(12, info.getStrokeWidth());
        assertEquals(40, info.getStrokeOpacity());
        assertEquals(2, info.getStrokeType());
        // Turning the stroke off only clears the flag.
        tap(editor, R.id.txtTextStrokeOff);
        assertEquals(0, text.getTextInfo().getStrokeOnOff());

        int shadow = pick(editor, R.id.textShadowColorRv, 4, R.id.txtTextShadow);
        seek(editor, R.id.seekBarShadowRadius, 9, R.id.txtTextShadowRadius);
        seek(editor, R.id.seekBarShadowOpacity, 100, R.id.txtTextShadowOpacity);
        // The direction taps cancel in pairs: two downs and an up leave one step down, and a right
        // and two lefts leave one step left.
        tap(editor, R.id.txtTextShadowAngle, R.id.btnShadowDown, R.id.btnShadowDown, R.id.btnShadowUp, R.id.btnShadowRight, R.id.btnShadowLeft, R.id.btnShadowLeft);
        TextView shown = (TextView) text.getChildAt(2);
        assertEquals(1, text.getTextInfo().getShadowOnOff());
        assertEquals(9f, shown.getShadowRadius(), 0.01f);
        // The opacity value 100 becomes the shadow's alpha byte, kept over the swatch's RGB.
        assertEquals((100 << 24) | (shadow & 0xFFFFFF), shown.getShadowColor());
        // One net step down and one net step left end at dy 4 and dx -4.
        assertEquals(4f, shown.getShadowDy(), 0.01f);
        assertEquals(-4f, shown.getShadowDx(), 0.01f);
    }

    @Test
    public void capsBoldItalicUnderlineChangeOnlyTheSelectedCopy() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = selectText(editor);
        // Copying adds the duplicate as child 2 and moves the selection to it, so the style taps
        // below reach only the copy.
        tap(editor, R.id.btnCopy);
        assertEquals(3, CreateDummy.canvasLayout.getChildCount());
        StickerView copy = (StickerView) CreateDummy.canvasLayout.getChildAt(2);
        assertEquals("Summer sale", copy.getTextInfo().getTEXT());
        assertTrue(copy.getBorderVisibility());
        assertFalse(text.getBorderVisibility());

        tap(editor, R.id.txtTextStyle, R.id.btnCapital, R.id.btnBold, R.id.btnItalic, R.id.btnUnderLine);
        TextView shown = (TextView) copy.getChildAt(2);
        assertTrue(shown.isAllCaps());
        // Bold and italic together give the BOLD_ITALIC style.
        assertEquals(Typeface.BOLD_ITALIC, shown.getTypeface().getStyle());
        assertTrue(copy.getTextInfo().getUnderLine());
        TextView original = (TextView) text.getChildAt(2);
        // The original must keep its old style and flags.
        assertFalse(original.isAllCaps());
        assertFalse(text.getTextInfo().getUnderLine());
    }

    @Test
    public void nudgeRepeatsWhileHeld() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = selectText(editor);
        float y = text.getY();
        // Nudging by holding: the button gets a press now and a release later, with looper time
        // between.
        View down = editor.findViewById(R.id.btnDown);
        shadowOf(down).getOnTouchListener().onTouch(down, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // One step at once, one after 200 ms, then one every 100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(410));
        // 410 ms covers steps at 0, 200, 300 and 400 ms, four in all; the 300 ms after the release
        // must add none.
        shadowOf(down).getOnTouchListener().onTouch(down, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // Four steps of 2 px each.
        assertEquals(y + 4 * 2f, text.getY(), 0.01f);
    }
}
