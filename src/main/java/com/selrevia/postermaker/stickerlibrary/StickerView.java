/*
 * Builds a text layer on StickerFrame and keeps a TextInfo in step with the views. Most setters
 * write their field into info and apply it to the ResizeTextView or the background view.
 * setTextInfo applies a deep copy of the given state, and getTextInfo returns another copy
 * refreshed with the live text, position, size, rotation, shadow offsets and lock. Between those
 * calls, the shadow offsets live in shadowDx and shadowDy, not in info.
 */
package com.selrevia.postermaker.stickerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.utils.Configure;
import com.selrevia.postermaker.view.ResizeTextView;
import com.selrevia.postermaker.view.gradient.GradientColor;

import java.io.File;

import colorpicker.ColorUtils;
import colorpicker.ImageStickerView;
import colorpicker.TypefaceCache;
import db.ApiConstants;

/**
 * A text sticker on the canvas. Child 1 is its background (colour, texture from assets/shader/ or
 * gradient), child 2 the ResizeTextView holding the text, which fits its size to the sticker. The
 * bottom-left handle asks the listener to edit the text. Its state is kept as a TextInfo; the
 * shadow's x and y offsets are kept in FIELD_TWO as "dx,dy", its opacity as the shadow colour's
 * alpha; textAlign is 0 centre, 1 left, 2 right; lockUnlock is 1 when locked.
 */
public class StickerView extends StickerFrame {

    public interface StickerListener extends ImageStickerView.AlignmentListener {
        /** The user asks to edit the text of this (selected) sticker. */
        void onContentReset();
    }

    private final View background;
    private final ResizeTextView textView;
    /**
     * Starts as a default TextInfo, so the getters and setters work before setTextInfo is first
     * called.
     */
    private TextInfo info = new TextInfo();
    /**
     * Offset in pixels passed to setShadowLayer. Only getTextInfo writes it back into FIELD_TWO.
     */
    private float shadowDx;
    private float shadowDy;

    public StickerView(Context context) {
        this(context, true);
    }

    public StickerView(Context context, boolean editable) {
        super(context, editable);
        background = new View(context);
        textView = new ResizeTextView(context);
        // The largest size the fit may choose; the sticker's box decides the real one.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 500f);
        textView.setGravity(Gravity.CENTER);
        // Indices 1 and 2 place the background and text after the border at index 0 and before the
        // handles that addHandles appends.
        addView(background, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(textView, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The base class keeps the listener as an AlignmentListener, and this cast expects it to
        // have been set through setStickerListener.
        addHandles(R.string.sticker_edit, () -> {
            if (listener != null) {
                ((StickerListener) listener).onContentReset();
            }
        });
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /** Shows the text layer described by a copy of info; selected shows its border. */
    public void setTextInfo(TextInfo info, boolean selected) {
        // A Gson round trip deep-copies the caller's object, so later setters on this sticker
        // leave it unchanged.
        this.info = GSON.fromJson(GSON.toJson(info), TextInfo.class);
        TextInfo t = this.info;
        // FIELD_TWO "3.5,-2" gives dx 3.5 and dy -2. A value without exactly two parts gives 0,0,
        // and a part that fails to parse gives 0 for that part only.
        String[] offset = t.getFIELD_TWO() == null ? new String[0] : t.getFIELD_TWO().split(",");
        shadowDx = offset.length == 2 ? parseFloat(offset[0]) : 0f;
        shadowDy = offset.length == 2 ? parseFloat(offset[1]) : 0f;
        textView.setText(t.getTEXT());
        setTextFont(t.getFONT_NAME());
        textView.setTextColor(t.getTEXT_COLOR());
        // TEXT_ALPHA runs 0-100 and the view alpha runs 0-1, so 40 becomes 0.4.
        textView.setAlpha(t.getTEXT_ALPHA() / 100f);
        setTextAlign(t.getTextAlign());
        // The flag is set or cleared explicitly rather than flipped, so the result does not depend
        // on what the view held before.
        textView.setPaintFlags(t.getUnderLine() ? textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG : textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        textView.setStrokeType(t.getStrokeType());
        textView.setStrokeWidth(t.getStrokeWidth());
        textView.setStrokeColor(t.getStrokeColor());
        textView.setStrokeOnOff(t.getStrokeOnOff());
        textView.setStrokeOpacity(t.getStrokeOpacity());
        // A gradient takes priority over a texture. When neither is on, the null gradient clears
        // any shader and the solid text colour shows.
        if (t.getGradientOnOff() == 1 && t.getGradientColor() != null) {
            textView.setGradient(ColorUtils.parseColors(t.getGradientColor().split(",")), t.getGradientType(), t.getTextGradientLinerHorizontal(),
                    t.getGradientAngle(), t.getGradientRadius(), t.getGradientOrientation());
        } else if (t.getTextureOnOff() == 1 && t.getPatternPath() != null) {
            textView.setPattern(t.getPatternPath());
        } else {
            textView.setGradient(null, 0, 0, 0, 0, 0);
        }
        // Geometry comes before applyBackground, because the background gradient's radius is
        // computed from layoutWidth and layoutHeight.
        setGeometry(t.getPOS_X(), t.getPOS_Y(), t.getWIDTH(), t.getHEIGHT(), t.getROTATION());
        applyShadow();
        applyBackground();
        applyLock(t.getLockUnlock() == 1);
        // This runs after applyLock, so selected decides the border even on a locked layer whose
        // border applyLock has just hidden.
        setBorderVisibility(selected);
    }

    private static float parseFloat(String value) {
        try {
            // Trimming lets spaced values such as "3, -2" parse.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The layer as it stands now (a new object each call; safe to change and to keep). */
    public TextInfo getTextInfo() {
        // Starts from the stored state, then overwrites the fields the user can change by touch or
        // that are kept outside info.
        TextInfo copy = GSON.fromJson(GSON.toJson(info), TextInfo.class);
        copy.setTEXT(textView.getText().toString());
        copy.setPOS_X(getX());
        copy.setPOS_Y(getY());
        copy.setWIDTH(layoutWidth());
        copy.setHEIGHT(layoutHeight());
        copy.setROTATION(getRotation());
        // Float concatenation gives, for example, "4.0,-8.0", which setTextInfo splits and parses
        // back.
        copy.setFIELD_TWO(shadowDx + "," + shadowDy);
        copy.setLockUnlock(locked ? 1 : 0);
        return copy;
    }

    public void refresh() {
        textView.invalidate();
        background.invalidate();
    }

    public void setTextColor(int color) {
        info.setTEXT_COLOR(color);
        textView.setTextColor(color);
    }

    public int getTextColor() {
        return info.getTEXT_COLOR();
    }

    /** Drops the gradient and the texture, so the solid text colour shows. */
    public void clearTextShader() {
        info.setGradientOnOff(0);
        info.setTextureOnOff(0);
        // With both flags off and the shader cleared, the solid TEXT_COLOR shows again.
        textView.setGradient(null, 0, 0, 0, 0, 0);
    }

    /** A gradient over the text; null removes it. */
    public void setTextGradient(GradientColor gradient) {
        if (gradient == null) {
            clearTextShader();
            return;
        }
        info.setGradientOnOff(1);
        info.setTextureOnOff(0);
        // Colours are kept as one comma-joined string, which setTextInfo splits and parses back.
        info.setGradientColor(TextUtils.join(",", gradient.getColorList()));
        info.setGradientType(gradient.getGradientType());
        info.setIsTextGradientLinerHorizontal(gradient.isLinerHorizontal());
        info.setGradientAngle(gradient.getAngle());
        info.setGradientRadius(gradient.getGradientRadius());
        textView.setGradient(ColorUtils.parseColors(gradient.getColorList()), gradient.getGradientType(), gradient.isLinerHorizontal(),
                gradient.getAngle(), gradient.getGradientRadius(), 0);
    }

    /** A texture over the text: a file of assets/shader/, or null for none. */
    public void setPattern(String name) {
        // The texture is on only for a non-null name, and the gradient is switched off because
        // setTextInfo would otherwise let it win.
        info.setTextureOnOff(name != null ? 1 : 0);
        info.setPatternPath(name);
        info.setGradientOnOff(0);
        textView.setPattern(name);
    }

    /** A font file of the downloaded fonts or of assets/font/. */
    public void setTextFont(String fontName) {
        info.setFONT_NAME(fontName);
        File downloaded = new File(Configure.GetFontDir(getContext()), fontName);
        // A downloaded font file takes priority over the one from assets. If neither loads, the
        // current typeface stays, but the name is still recorded in info.
        Typeface typeface = downloaded.isFile() ? Typeface.createFromFile(downloaded) : TypefaceCache.loadTypeface(fontName, getContext());
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public String getFontName() {
        return info.getFONT_NAME();
    }

    /** 0 centre, 1 left, 2 right. */
    public void setTextAlign(int align) {
        info.setTextAlign(align);
        // Left and right also centre the text vertically, while any other value centres it both
        // ways.
        textView.setGravity(align == 1 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : align == 2 ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }

    public void toggleCaps() {
        textView.setAllCaps(!textView.isAllCaps());
    }

    public void toggleBold() {
        toggleStyle(Typeface.BOLD);
    }

    public void toggleItalic() {
        toggleStyle(Typeface.ITALIC);
    }

    private void toggleStyle(int style) {
        Typeface typeface = textView.getTypeface();
        // XOR flips just the requested bit, so BOLD_ITALIC (3) ^ BOLD (1) gives ITALIC (2). A null
        // typeface counts as style 0.
        textView.setTypeface(Typeface.create(typeface, (typeface == null ? 0 : typeface.getStyle()) ^ style));
    }

    public void toggleUnderline() {
        info.setUnderLine(!info.getUnderLine());
        // Flipping the flag with XOR keeps the view in step with the boolean just inverted in
        // info.
        textView.setPaintFlags(textView.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
    }

    /** Letter spacing in ems. */
    public void setLetterSpacing(float spacing) {
        textView.setLetterSpacing(spacing);
    }

    /** Extra space between lines, in pixels. */
    public void setLineSpacing(float spacing) {
        textView.setLineSpacing(spacing, 1f);
    }

    public void setStrokeColor(int color) {
        info.setStrokeColor(color);
        // Picking a stroke colour also turns the stroke on.
        info.setStrokeOnOff(1);
        textView.setStrokeColor(color);
    }

    public int getStrokeColor() {
        return info.getStrokeColor();
    }

    public void setStrokeWidth(int width) {
        info.setStrokeWidth(width);
        textView.setStrokeWidth(width);
    }

    public int getStrokeWidth() {
        return info.getStrokeWidth();
    }

    /** 0-100. */
    public void setStrokeOpacity(int opacity) {
        info.setStrokeOpacity(opacity);
        textView.setStrokeOpacity(opacity);
    }

    public int getStrokeOpacity() {
        return info.getStrokeOpacity();
    }

    /** 0 solid, 1 dotted, 2 dashed. */
    public void setStrokeType(int type) {
        info.setStrokeType(type);
        textView.setStrokeType(type);
    }

    /** 1 turns the stroke on, 0 off; either resets its opacity to 100. */
    public void setStrokeOff(int onOff) {
        info.setStrokeOnOff(onOff);
        // Both turning the stroke on and turning it off bring its opacity back to 100.
        info.setStrokeOpacity(100);
        textView.setStrokeOnOff(onOff);
    }

    public void setTextShadowColor(int color) {
        info.setSHADOW_COLOR(color);
        applyShadow();
    }

    public int getTextShadowColor() {
        return info.getSHADOW_COLOR();
    }

    public void setTextShadowOnOff(int onOff) {
        info.setShadowOnOff(onOff);
        applyShadow();
    }

    /** The shadow's blur radius. */
    public void setTextShadowProg(int radius) {
        info.setSHADOW_PROG(radius);
        applyShadow();
    }

    public int getTextShadowProg() {
        return info.getSHADOW_PROG();
    }

    /** 0-255. */
    public void setTextShadowOpacity(int alpha) {
        // The alpha moves into the top byte and the RGB part is kept, so alpha 128 on 0xFF112233
        // gives 0x80112233.
        info.setSHADOW_COLOR((alpha << 24) | (info.getSHADOW_COLOR() & 0xFFFFFF));
        applyShadow();
    }

    public int getTextShadowOpacity() {
        return Color.alpha(info.getSHADOW_COLOR());
    }

    public float getTopBottomShadow() {
        return shadowDy;
    }

    public void setTopBottomShadow(float dy) {
        shadowDy = dy;
        applyShadow();
    }

    public void decreaseTopBottomShadow() {
        // Offsets move in steps of 4 pixels, and decreasing moves the shadow up.
        setTopBottomShadow(shadowDy - 4f);
    }

    public void increaseLeftRightShadow() {
        shadowDx += 4f;
        applyShadow();
    }

    public void decreaseLeftRightShadow() {
        shadowDx -= 4f;
        applyShadow();
    }

    private void applyShadow() {
        boolean on = info.getShadowOnOff() == 1;
        // An Android shadow layer with radius 0 is removed, so an active shadow gets a radius of
        // at least 1. When off, radius 0 and colour 0 clear the shadow.
        textView.setShadowLayer(on ? Math.max(1, info.getSHADOW_PROG()) : 0, shadowDx, shadowDy, on ? info.getSHADOW_COLOR() : 0);
        textView.setShadowOnOff(info.getShadowOnOff());
        textView.invalidate();
    }

    public void setBgColor(int color) {
        info.setBG_COLOR(color);
        // The string "0" in BG_DRAWABLE means no texture, and clearing the gradient lets the solid
        // colour show.
        info.setBG_DRAWABLE("0");
        info.setBgGradientColor(null);
        showBackground(true);
    }

    /** A background picked for a text that has none showing (opacity 0, as new texts start) is shown opaque. */
    private void showBackground(boolean picked) {
        // An alpha that is already non-zero is kept as the user set it.
        if (picked && info.getBG_ALPHA() == 0) {
            info.setBG_ALPHA(255);
        }
        applyBackground();
    }

    public int getBgColor() {
        return info.getBG_COLOR();
    }

    /** 0-255. */
    public void setBgAlpha(int alpha) {
        info.setBG_ALPHA(alpha);
        // The alpha goes straight to the view, so the background is not rebuilt.
        background.setAlpha(alpha / 255f);
    }

    /** A texture behind the text: a file of assets/shader/, or null for none. */
    public void setBgDrawable(String name) {
        info.setBG_DRAWABLE(name == null ? "0" : name);
        info.setBG_COLOR(0);
        info.setBgGradientColor(null);
        // Clearing the texture with null leaves the opacity as it is.
        showBackground(name != null);
    }

    /** A gradient behind the text; null removes it. */
    public void setBgGradient(GradientColor gradient) {
        info.setBG_COLOR(0);
        info.setBG_DRAWABLE("0");
        info.setBgGradientColor(gradient == null ? null : TextUtils.join(",", gradient.getColorList()));
        if (gradient != null) {
            info.setBgGradientType(gradient.getGradientType());
            info.setBgGradientAngle(gradient.getAngle());
            info.setBgGradientRadius(gradient.getGradientRadius());
        }
        showBackground(gradient != null);
    }

    private void applyBackground() {
        if (!"0".equals(info.getBG_DRAWABLE())) {
            // The bitmap tiles in both directions to fill the whole sticker.
            BitmapDrawable texture = new BitmapDrawable(getResources(), ApiConstants.loadBitmap(getContext(), info.getBG_DRAWABLE()));
            texture.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            background.setBackground(texture);
        } else if (info.getBgGradientColor() != null) {
            // Angles go in steps of 45 from left-to-right (0) clockwise, as in ResizeTextView.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.values()[Math.floorMod(6 + Math.round(info.getBgGradientAngle() / 45f), 8)],
                    ColorUtils.parseColors(info.getBgGradientColor().split(",")));
            // Type 1 is radial, 2 is sweep, and anything else is linear. The orientation above is
            // index floorMod(6 + round(angle/45), 8): 0° gives 6 (LEFT_RIGHT), 90° gives 8 mod 8 =
            // 0 (TOP_BOTTOM), and -45° gives 5 (BL_TR).
            gradient.setGradientType(info.getBgGradientType() == 1 ? GradientDrawable.RADIAL_GRADIENT
                    : info.getBgGradientType() == 2 ? GradientDrawable.SWEEP_GRADIENT : GradientDrawable.LINEAR_GRADIENT);
            // The radius is a percentage of the shorter side, with that side at least 1. A 200x100
            // sticker at 50 gives 50 px.
            gradient.setGradientRadius(Math.max(1, Math.min(layoutWidth(), layoutHeight())) * info.getBgGradientRadius() / 100f);
            background.setBackground(gradient);
        } else {
            background.setBackground(new ColorDrawable(info.getBG_COLOR()));
        }
        // Every background kind, whether texture, gradient or colour, shares the same view-level
        // opacity.
        background.setAlpha(info.getBG_ALPHA() / 255f);
    }
}
