/*
 * Mutable holder with one getter and one setter per field and no checks or copying. Each setter
 * stores the value it is given and each getter returns that same reference. Lists passed in
 * therefore stay shared with the caller, and a record holds only what its setters have put in.
 */
package app.calnodex;

import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.ElementInfo;

import java.util.ArrayList;

/**
 * One saved design: a row of PosterDatabase's TEMPLATES table (TEMPLATE_ID, THUMB_URI, FRAME_NAME,
 * RATIO, PROFILE_TYPE, SEEK_VALUE, TYPE, TEMP_PATH, TEMP_COLOR, OVERLAY_NAME, OVERLAY_OPACITY,
 * OVERLAY_BLUR, in that order), the design as JSON when one is held (extraInfo), and, for undo
 * snapshots, the layers themselves. overlayName is the effect overlay's drawable id, null for none.
 */
public class DesignRecord {
    /**
     * Defaults to 0 until set, as do overlayOpacity and overlayBlur, so an unset value cannot be
     * told apart from a real 0.
     */
    private int templateId;
    private String thumbUri;
    /**
     * Ratio, profile type, seek value, path and colour are all held as text; any parsing into
     * numbers is left to the code that reads them.
     */
    private String frameName;
    private String ratio;
    private String profileType;
    private String seekValue;
    private String type;
    private String tempPath;
    private String tempColor;
    /**
     * Boxed so that null can mean no overlay; unboxing it into an int while it is null throws
     * NullPointerException.
     */
    private Integer overlayName;
    private int overlayOpacity;
    private int overlayBlur;
    /**
     * Stays null unless a design's JSON has been set.
     */
    private String extraInfo;
    /**
     * Both layer lists start out null, not empty, so callers must check before iterating.
     */
    private ArrayList<TextInfo> textInfoList;
    private ArrayList<ElementInfo> elementInfoList;

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getFrameName() {
        return frameName;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getSeekValue() {
        return seekValue;
    }

    public void setSeekValue(String seekValue) {
        this.seekValue = seekValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getTempColor() {
        return tempColor;
    }

    public void setTempColor(String tempColor) {
        this.tempColor = tempColor;
    }

    public Integer getOverlayName() {
        return overlayName;
    }

    public void setOverlayName(Integer overlayName) {
        this.overlayName = overlayName;
    }

    public int getOverlayOpacity() {
        return overlayOpacity;
    }

    public void setOverlayOpacity(int overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    public int getOverlayBlur() {
        return overlayBlur;
    }

    public void setOverlayBlur(int overlayBlur) {
        this.overlayBlur = overlayBlur;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public ArrayList<TextInfo> getTextInfoList() {
        // Returns the live list, so changing it through this reference changes the record.
        return textInfoList;
    }

    public void setTextInfoList(ArrayList<TextInfo> textInfoList) {
        this.textInfoList = textInfoList;
    }

    public ArrayList<ElementInfo> getElementInfoList() {
        // Also the live list, not a copy.
        return elementInfoList;
    }

    public void setElementInfoList(ArrayList<ElementInfo> elementInfoList) {
        this.elementInfoList = elementInfoList;
    }
}
