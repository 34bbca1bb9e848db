/*
 * Holds one sticker layer as plain mutable state. The full constructor copies each argument as
 * given, and every field after COMP_ID has a matching getter and setter. No method checks, clamps
 * or converts a value, so ranges and units are whatever the caller stores. The only translation is
 * a null row id becoming 0.
 */
package com.selrevia.postermaker.utils;

import android.graphics.Bitmap;

/**
 * One image-sticker layer: a row of PosterDatabase's COMPONENT_INFO table, in its column order.
 * POS_X, POS_Y, WIDTH and HEIGHT are pixels of the canvas the sticker sits on; FIELD_FOUR holds
 * lockUnlock (1 = locked). BITMAP is the decoded image of a sticker that has no file yet; it is not
 * stored and not written to JSON.
 */
public class ElementInfo {
    /**
     * Left at 0 by the empty constructor and by a null id passed to the full one; setCOMP_ID is
     * the only other way to change it.
     */
    private int COMP_ID;
    private int TEMPLATE_ID;
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    private float Y_ROTATION;
    private String RES_ID;
    private String TYPE;
    private int ORDER;
    private int STC_COLOR;
    /**
     * Starts at 255, so an instance from the empty constructor reports 255 until setSTC_OPACITY is
     * called; the full constructor overwrites it with whatever is passed, including 0.
     */
    private int STC_OPACITY = 255;
    private int XRotateProg;
    private int YRotateProg;
    private int ZRotateProg;
    private int ScaleProg;
    /**
     * Starts as "" rather than null only with the empty constructor; the full constructor or
     * setSTKR_PATH can still make it null, so readers should not assume a non-null path.
     */
    private String STKR_PATH = "";
    private String COLORTYPE;
    private int STC_HUE;
    private int FIELD_ONE;
    private String FIELD_TWO;
    private String FIELD_THREE;
    private int lockUnlock;
    /**
     * Being transient, it is also skipped by Java serialization, so any copy read back from a
     * stream or JSON has BITMAP null until setBITMAP is called.
     */
    private transient Bitmap BITMAP;

    /**
     * Every field keeps its Java default (0, 0f or null) except STC_OPACITY at 255 and STKR_PATH
     * at "".
     */
    public ElementInfo() {
    }

    /**
     * The columns after COMP_ID in table order, then the bitmap and the row id (null before the
     * row is stored).
     */
    public ElementInfo(int TEMPLATE_ID, float POS_X, float POS_Y, int WIDTH, int HEIGHT, float ROTATION, float Y_ROTATION,
                       String RES_ID, String TYPE, int ORDER, int STC_COLOR, int STC_OPACITY, int XRotateProg,
                       int YRotateProg, int ZRotateProg, int ScaleProg, String STKR_PATH, String COLORTYPE, int STC_HUE,
                       int FIELD_ONE, String FIELD_TWO, String FIELD_THREE, int lockUnlock, Bitmap BITMAP, Integer COMP_ID) {
        // Arguments are stored in the order given with no validation, so swapping two same-typed
        // neighbours such as WIDTH and HEIGHT, or XRotateProg and YRotateProg, still compiles and
        // stores them swapped.
        this.TEMPLATE_ID = TEMPLATE_ID;
        this.POS_X = POS_X;
        this.POS_Y = POS_Y;
        this.WIDTH = WIDTH;
        this.HEIGHT = HEIGHT;
        this.ROTATION = ROTATION;
        this.Y_ROTATION = Y_ROTATION;
        this.RES_ID = RES_ID;
        this.TYPE = TYPE;
        this.ORDER = ORDER;
        this.STC_COLOR = STC_COLOR;
        this.STC_OPACITY = STC_OPACITY;
        this.XRotateProg = XRotateProg;
        this.YRotateProg = YRotateProg;
        this.ZRotateProg = ZRotateProg;
        this.ScaleProg = ScaleProg;
        this.STKR_PATH = STKR_PATH;
        this.COLORTYPE = COLORTYPE;
        this.STC_HUE = STC_HUE;
        this.FIELD_ONE = FIELD_ONE;
        this.FIELD_TWO = FIELD_TWO;
        this.FIELD_THREE = FIELD_THREE;
        this.lockUnlock = lockUnlock;
        // The bitmap is kept by reference, not copied, so a caller that later draws into or
        // recycles it changes what this layer returns from getBITMAP.
        this.BITMAP = BITMAP;
        // Unboxing null would throw, so null is mapped first: passing null gives COMP_ID 0, and
        // passing Integer 7 gives 7.
        this.COMP_ID = COMP_ID == null ? 0 : COMP_ID;
    }

    public void setCOMP_ID(int COMP_ID) {
        this.COMP_ID = COMP_ID;
    }

    public int getTEMPLATE_ID() {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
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

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public float getY_ROTATION() {
        return Y_ROTATION;
    }

    public void setY_ROTATION(float Y_ROTATION) {
        this.Y_ROTATION = Y_ROTATION;
    }

    public String getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(String RES_ID) {
        this.RES_ID = RES_ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public int getORDER() {
        return ORDER;
    }

    public void setORDER(int ORDER) {
        this.ORDER = ORDER;
    }

    public int getSTC_COLOR() {
        return STC_COLOR;
    }

    public void setSTC_COLOR(int STC_COLOR) {
        this.STC_COLOR = STC_COLOR;
    }

    public int getSTC_OPACITY() {
        return STC_OPACITY;
    }

    public void setSTC_OPACITY(int STC_OPACITY) {
        this.STC_OPACITY = STC_OPACITY;
    }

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

    public int getScaleProg() {
        return ScaleProg;
    }

    public void setScaleProg(int ScaleProg) {
        this.ScaleProg = ScaleProg;
    }

    public String getSTKR_PATH() {
        return STKR_PATH;
    }

    public void setSTKR_PATH(String STKR_PATH) {
        this.STKR_PATH = STKR_PATH;
    }

    public String getCOLORTYPE() {
        return COLORTYPE;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public int getSTC_HUE() {
        return STC_HUE;
    }

    public void setSTC_HUE(int STC_HUE) {
        this.STC_HUE = STC_HUE;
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

    public void setFIELD_TWO(String FIELD_TWO) {
        this.FIELD_TWO = FIELD_TWO;
    }

    public String getFIELD_THREE() {
        return FIELD_THREE;
    }

    public void setFIELD_THREE(String FIELD_THREE) {
        this.FIELD_THREE = FIELD_THREE;
    }

    public int getLockUnlock() {
        return lockUnlock;
    }

    /**
     * Any int is accepted; a value other than 0 or 1 is stored and returned unchanged.
     */
    public void setLockUnlock(int lockUnlock) {
        this.lockUnlock = lockUnlock;
    }

    public Bitmap getBITMAP() {
        return BITMAP;
    }

    /**
     * Replacing the bitmap does not touch STKR_PATH; the two are set independently.
     */
    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }
}
