/*
 * Serializable holder for one public byte array of image data, with no validation.
 */
package app.calnodex;

import java.io.Serializable;

public class ImageData implements Serializable {
    public byte[] data;
}
