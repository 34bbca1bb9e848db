/*
 * Holds the editable properties of one text layer as plain mutable fields: content and font,
 * colors and alphas, shadow, background, position, size, rotation, stacking order, stroke,
 * gradient, texture and underline settings. Callers fill it either through the 25-argument
 * constructor or field by field with the setters, and read it back through matching getters. No
 * method validates, clamps or converts a value. Fields that neither constructor sets keep the
 * defaults on their declarations, so those initializers decide how a fresh object looks.
 */
package com.selrevia.postermaker.stickerlibrary;

import android.graphics.Color;

public class TextInfo {
    /**
     * Integer fields with no initializer, such as this one, TEXT_ID, WIDTH, HEIGHT and ORDER,
     * start at 0 until a constructor or setter changes them.
     */
    private int TEMPLATE_ID;
    private String TEXT;
    private String FONT_NAME;
    private int TEXT_COLOR;
    /**
     * Defaults to 100, while BG_ALPHA defaults to 255; nothing here links the two values or
     * enforces any range on either.
     */
    private int TEXT_ALPHA = 100;
    private int SHADOW_COLOR;
    private int SHADOW_PROG;
    private int BG_ALPHA = 255; //0-255
    private int BG_COLOR = 0;
    /**
     * Kept as a String, so its default is the text "0", not the number zero.
     */
    private String BG_DRAWABLE = "0";
    /**
     * Positions are floats while WIDTH and HEIGHT are ints, so a float size needs an explicit cast
     * before setWIDTH or setHEIGHT.
     */
    private float POS_X = 0f, POS_Y = 0f;
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    /**
     * Starts as the empty string, not null, so a fresh instance returns "" from getTYPE.
     */
    private String TYPE = "";
    private int ORDER;
    /**
     * These four and FIELD_ONE have package access instead of private, so classes in this package
     * can change them without the setters; all start at 0.
     */
    int ZRotateProg,XRotateProg,YRotateProg,CurveRotateProg;
    int FIELD_ONE = 0;
    /**
     * A String defaulting to two comma-separated zeros; this class never splits or parses it.
     */
    private String FIELD_TWO = "0,0";
    private int lockUnlock = 0;
    private int TEXT_ID;
    private int textAlign = 0;
    /**
     * These on/off values are ints starting at 0, not booleans, and any int given to their setters
     * is stored.
     */
    private int shadowOnOff = 0;
    private int strokeType = 0, strokeOnOff = 0;
    private int gradientType = 0, gradientOnOff = 0, orientation = 0;
    /**
     * textGradientColor, bgGradientColor and patternPath have no initializer, so they stay null
     * until set, and toString then prints null for them.
     */
    private String textGradientColor;
    private int endColor = 0;
    private int textureOnOff = 0;
    private String patternPath;
    /**
     * Stroke defaults are width 5, opacity 100 and Color.BLACK, and the full constructor leaves
     * all three at these values.
     */
    private int strokeWidth = 5;
    private int strokeOpacity = 100;
    private int strokeColor = Color.BLACK;
    private int bgGradientType = 0;
    private String bgGradientColor;
    /**
     * Background and text gradients both default to angle 90.0 and radius 20.0, each through its
     * own getter and setter.
     */
    private float bgGradientAngle = 90.0f;
    private float bgGradientRadius = 20.0f, gradientRadius = 20.0f, gradientAngle = 90.0f;
    /**
     * Set through setIsTextGradientLinerHorizontal, which takes an int; it starts at 0.
     */
    private int textGradientLinerHorizontal;
    private boolean isUnderLine = false;

    /**
     * Field initializers run before this body, so only TEXT and FONT_NAME (empty strings instead
     * of null) and TEXT_COLOR (Color.BLACK, the int 0xFF000000) differ from their declared
     * defaults.
     */
    public TextInfo() {
        this.TEXT = "";
        this.FONT_NAME = "";
        this.TEXT_COLOR = Color.BLACK;
    }

    public int getLockUnlock() {
        return lockUnlock;
    }

    /**
     * Like every setter in this class, stores the argument unchanged, with no range or null check.
     */
    public void setLockUnlock(int lockUnlock) {
        this.lockUnlock = lockUnlock;
    }

    public int getTEXT_COLOR() {
        return TEXT_COLOR;
    }

    public void setTEXT_COLOR(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    public int getTEXT_ALPHA() {
        return TEXT_ALPHA;
    }

    public void setTEXT_ALPHA(int TEXT_ALPHA) {
        this.TEXT_ALPHA = TEXT_ALPHA;
    }

    public int getSHADOW_COLOR() {
        return SHADOW_COLOR;
    }

    public void setSHADOW_COLOR(int SHADOW_COLOR) {
        this.SHADOW_COLOR = SHADOW_COLOR;
    }

    public int getSHADOW_PROG() {
        return SHADOW_PROG;
    }

    public void setSHADOW_PROG(int SHADOW_PROG) {
        this.SHADOW_PROG = SHADOW_PROG;
    }

    public int getBG_ALPHA() {
        return BG_ALPHA;
    }

    public void setBG_ALPHA(int BG_ALPHA) {
        this.BG_ALPHA = BG_ALPHA;
    }

    public int getBG_COLOR() {
        return BG_COLOR;
    }

    public void setBG_COLOR(int BG_COLOR) {
        this.BG_COLOR = BG_COLOR;
    }

    public String getBG_DRAWABLE() {
        return BG_DRAWABLE;
    }

    public void setBG_DRAWABLE(String BG_DRAWABLE) {
        this.BG_DRAWABLE = BG_DRAWABLE;
    }

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public float getROTATION() {
        return ROTATION;
    }

    /**
     * Stored as given; no wrapping into a fixed degree range happens here.
     */
    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }



    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public int getTEMPLATE_ID() {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public int getTEXT_ID() {
        return TEXT_ID;
    }

    public void setTEXT_ID(int TEXT_ID) {
        this.TEXT_ID = TEXT_ID;
    }

    public String getTEXT() {
        return TEXT;
    }

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public String getFONT_NAME() {
        return FONT_NAME;
    }

    public void setFONT_NAME(String FONT_NAME) {
        this.FONT_NAME = FONT_NAME;
    }



    public int getORDER() {
        return ORDER;
    }

    public void setORDER(int ORDER) {
        this.ORDER = ORDER;
    }

    /**
     * The X, Y, Z and curve accessors below reach the package-access fields declared together
     * above.
     */
    public int getXRotateProg() {
        return XRotateProg;
    }

    public void setXRotateProg(int XRotateProg) {
        this.XRotateProg = XRotateProg;
    }

    public int getYRotateProg() {
        return YRotateProg;
    }

    public void setYRotateProg(int YRotateProg) {
        this.YRotateProg = YRotateProg;
    }

    public int getZRotateProg() {
        return ZRotateProg;
    }

    public void setZRotateProg(int ZRotateProg) {
        this.ZRotateProg = ZRotateProg;
    }
    public int getCurveRotateProg() {
        return CurveRotateProg;
    }

    public void setCurveRotateProg(int CurveRotateProg) {
        this.CurveRotateProg = CurveRotateProg;
    }

    public int getFIELD_ONE() {
        return FIELD_ONE;
    }

    public void setFIELD_ONE(int FIELD_ONE) {
        this.FIELD_ONE = FIELD_ONE;
    }

    public String getFIELD_TWO() {
        return FIELD_TWO;
    }

    /**
     * Replaces the "0,0" default with whatever string is passed, null included, without checking
     * its format.
     */
    public void setFIELD_TWO(String FIELD_TWO) {
        this.FIELD_TWO = FIELD_TWO;
    }

    public int getShadowOnOff() {
        return shadowOnOff;
    }

    public void setShadowOnOff(int shadowOnOff) {
        this.shadowOnOff = shadowOnOff;
    }

    public int getStrokeType() {
        return this.strokeType;
    }

    public void setStrokeType(int strokeType) {
        this.strokeType = strokeType;
    }

    public int getStrokeOnOff() {
        return this.strokeOnOff;
    }

    public void setStrokeOnOff(int strokeOnOff) {
        this.strokeOnOff = strokeOnOff;
    }

    public int getGradientType() {
        return this.gradientType;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    public int getGradientOnOff() {
        return this.gradientOnOff;
    }

    public void setGradientOnOff(int gradientOnOff) {
        this.gradientOnOff = gradientOnOff;
    }

    /**
     * Reads the field named orientation; the accessor names add Gradient, so search by field name
     * when tracing uses.
     */
    public int getGradientOrientation() {
        return this.orientation;
    }

    public void setGradientOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Backed by textGradientColor, a String that stays null until set, unlike the int endColor
     * used by getGradientEndColor.
     */
    public String getGradientColor() {
        return this.textGradientColor;
    }

    public void setGradientColor(String color) {
        this.textGradientColor = color;
    }

    public int getGradientEndColor() {
        return this.endColor;
    }

    public void setGradientEndColor(int endColor) {
        this.endColor = endColor;
    }

    public int getTextureOnOff() {
        return this.textureOnOff;
    }

    public void setTextureOnOff(int textureOnOff) {
        this.textureOnOff = textureOnOff;
    }

    public String getPatternPath() {
        return this.patternPath;
    }

    public void setPatternPath(String patternPath) {
        this.patternPath = patternPath;
    }

    public int getStrokeOpacity() {
        return this.strokeOpacity;
    }

    public void setStrokeOpacity(int strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getBgGradientType() {
        return this.bgGradientType;
    }

    public void setBgGradientType(int bgGradientType) {
        this.bgGradientType = bgGradientType;
    }

    /**
     * Uses bgGradientColor, which is separate from the text gradient's textGradientColor; setting
     * one never changes the other.
     */
    public void setBgGradientColor(String bgGradientColor) {
        this.bgGradientColor = bgGradientColor;
    }

    public String getBgGradientColor() {
        return this.bgGradientColor;
    }

    public float getBgGradientAngle() {
        return this.bgGradientAngle;
    }

    public void setBgGradientAngle(float bgAngle) {
        this.bgGradientAngle = bgAngle;
    }

    public float getBgGradientRadius() {
        return this.bgGradientRadius;
    }

    public void setBgGradientRadius(float bgRadius) {
        this.bgGradientRadius = bgRadius;
    }

    public float getGradientAngle() {
        return this.gradientAngle;
    }

    public void setGradientAngle(float gradientAngle) {
        this.gradientAngle = gradientAngle;
    }

    public float getGradientRadius() {
        return this.gradientRadius;
    }

    public void setGradientRadius(float gradientRadius) {
        this.gradientRadius = gradientRadius;
    }

    /**
     * Takes an int despite the Is in its name, and stores any value, not only 0 or 1.
     */
    public void setIsTextGradientLinerHorizontal(int bol) {
        this.textGradientLinerHorizontal = bol;
    }

    public int getTextGradientLinerHorizontal() {
        return this.textGradientLinerHorizontal;
    }

    /**
     * isUnderLine is the only boolean property; it defaults to false.
     */
    public void setUnderLine(boolean b) {
        this.isUnderLine = b;
    }

    public boolean getUnderLine() {
        return this.isUnderLine;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * Builds one line listing the fields by label; lockUnlock appears under the label FIELD_FOUR
     * and textAlign under FIELD_THREE, and both are wrapped in single quotes like the String
     * fields, so logs show those labels rather than the field names.
     */
    @Override
    public String toString() {
        return "TextInfo{" +
                "BG_ALPHA=" + BG_ALPHA +
                ", BG_COLOR=" + BG_COLOR +
                ", BG_DRAWABLE='" + BG_DRAWABLE + '\'' +
                ", CurveRotateProg="+CurveRotateProg+
                ", FIELD_FOUR='" + lockUnlock + '\'' +
                ", FIELD_ONE=" + FIELD_ONE +
                ", FIELD_THREE='" + textAlign + '\'' +
                ", FIELD_TWO='" + FIELD_TWO + '\'' +
                ", FONT_NAME='" + FONT_NAME + '\'' +
                ", HEIGHT=" + HEIGHT +
                ", ORDER=" + ORDER +
                ", POS_X=" + POS_X +
                ", POS_Y=" + POS_Y +
                ", ROTATION=" + ROTATION +
                ", SHADOW_COLOR=" + SHADOW_COLOR +
                ", SHADOW_PROG=" + SHADOW_PROG +
                ", TEMPLATE_ID=" + TEMPLATE_ID +
                ", TEXT='" + TEXT + '\'' +
                ", TEXT_ALPHA=" + TEXT_ALPHA +
                ", TEXT_COLOR=" + TEXT_COLOR +
                ", TEXT_ID=" + TEXT_ID +
                ", TYPE='" + TYPE + '\'' +
                ", WIDTH=" + WIDTH +
                ", XRotateProg=" + XRotateProg +
                ", YRotateProg=" + YRotateProg +
                ", ZRotateProg=" + ZRotateProg +
                ", shadowOnOff=" + shadowOnOff +
                ", strokeType=" + strokeType +
                ", strokeOnOff=" + strokeOnOff +
                ", gradientType=" + gradientType +
                ", gradientOnOff=" + gradientOnOff +
                ", orientation=" + orientation +
                ", textGradientColor='" + textGradientColor + '\'' +
                ", endColor=" + endColor +
                ", textureOnOff=" + textureOnOff +
                ", patternPath='" + patternPath + '\'' +
                ", strokeWidth=" + strokeWidth +
                ", strokeOpacity=" + strokeOpacity +
                ", strokeColor=" + strokeColor +
                ", bgGradientType=" + bgGradientType +
                ", bgGradientColor='" + bgGradientColor + '\'' +
                ", bgGradientAngle=" + bgGradientAngle +
                ", bgGradientRadius=" + bgGradientRadius +
                ", textGradientLinerHorizontal=" + textGradientLinerHorizontal +
                ", gradientRadius=" + gradientRadius +
                ", gradientAngle=" + gradientAngle +
                '}';
    }

    /**
     * Copies its 25 arguments into the fields of the same names. The later assignments that have
     * no matching parameter leave shadowOnOff, the stroke, gradient, texture, angle and radius
     * fields at their declared defaults, for example strokeWidth 5 and gradientAngle 90.0;
     * textGradientColor, bgGradientColor, endColor and patternPath are not assigned at all.
     */
    public TextInfo(int TEMPLATE_ID, String TEXT, String FONT_NAME, int TEXT_COLOR, int TEXT_ALPHA,
                    int SHADOW_COLOR, int SHADOW_PROG, String BG_DRAWABLE, int BG_COLOR, int BG_ALPHA,
                    float POS_X, float POS_Y, int WIDTH, int HEIGHT, float ROTATION, String TYPE, int ORDER,
                    int XRotateProg,int YRotateProg,int ZRotateProg,int CurveRotateProg,int FIELD_ONE, String FIELD_TWO,
                    int textAlign,int lockUnlock) {
        // Argument order differs from field declaration order: BG_DRAWABLE comes before BG_COLOR
        // and BG_ALPHA, and rotations come X, Y, Z, then curve, so positional callers must follow
        // the parameter list.
        this.TEMPLATE_ID = TEMPLATE_ID;
        this.TEXT = TEXT;
        this.FONT_NAME = FONT_NAME;
        this.TEXT_COLOR = TEXT_COLOR;
        this.TEXT_ALPHA = TEXT_ALPHA;
        this.SHADOW_COLOR = SHADOW_COLOR;
        this.SHADOW_PROG = SHADOW_PROG;
        this.BG_DRAWABLE = BG_DRAWABLE;
        this.BG_COLOR = BG_COLOR;
        this.BG_ALPHA = BG_ALPHA;
        this.POS_X = POS_X;
        this.POS_Y = POS_Y;
        this.WIDTH = WIDTH;
        this.HEIGHT = HEIGHT;
        this.ROTATION = ROTATION;
        this.TYPE = TYPE;
        this.ORDER = ORDER;
        this.XRotateProg = XRotateProg;
        this.YRotateProg = YRotateProg;
        this.ZRotateProg = ZRotateProg;
        this.CurveRotateProg = CurveRotateProg;
        this.FIELD_ONE = FIELD_ONE;
        this.FIELD_TWO = FIELD_TWO;
        this.textAlign = textAlign;
        this.lockUnlock = lockUnlock;
        this.shadowOnOff = shadowOnOff;
        this.strokeType = strokeType;
        this.strokeOnOff = strokeOnOff;
        this.gradientType = gradientType;
        this.gradientOnOff = gradientOnOff;
        this.orientation = orientation;
        this.textureOnOff = textureOnOff;
        this.strokeWidth = strokeWidth;
        this.strokeOpacity = strokeOpacity;
        this.strokeColor = strokeColor;
        this.bgGradientType = bgGradientType;
        this.bgGradientAngle = bgGradientAngle;
        this.bgGradientRadius = bgGradientRadius;
        this.gradientRadius = gradientRadius;
        this.gradientAngle = gradientAngle;
        // Sets textGradientLinerHorizontal and isUnderLine to 0 and false, the same values their
        // declarations already give.
        this.textGradientLinerHorizontal = 0;
        this.isUnderLine = false;
    }

}
