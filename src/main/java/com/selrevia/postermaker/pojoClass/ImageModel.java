/*
 * Holds one image search result that Gson parses from the short JSON keys ou, tu, oh, ow and ity.
 * Height and width stay strings, so callers must parse them before doing arithmetic.
 */
package com.selrevia.postermaker.pojoClass;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageModel implements Serializable {


    @SerializedName("ou")
    @Expose
    public String url;

    @SerializedName("tu")
    @Expose
    public String source;

    @SerializedName("oh")
    @Expose
    public String height;

    @SerializedName("ow")
    @Expose
    public String width;

    @SerializedName("ity")
    @Expose
    public String extension;


}
