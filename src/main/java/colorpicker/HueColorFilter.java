package colorpicker;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds colour-matrix filters that rotate hue while keeping luminance, using the Rec. 709 weights
 * below.
 */
public class HueColorFilter {

    /**
     * Creates a {@link ColorFilter} which changes the hue of an image.
     *
     * @param rotationDegrees Rotation of the hue in degrees, clamped to [-180..180]
     */
    public static ColorFilter createHueFilter(float rotationDegrees) {
        ColorMatrix matrix = new ColorMatrix();

        applyHueRotation(matrix, rotationDegrees);

        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Applies a hue rotation to a {@link ColorMatrix}.
     *
     * @param matrix   The matrix.
     * @param rotation Rotation of the hue in degrees, clamped to {@code -180} and
     *                 {@code 180}.
     */
    public static void applyHueRotation(ColorMatrix matrix, float rotation) {
        // Rec. 709 (HDTV) luminance coefficients
        final float lumR = 0.213f; // Rec. 601 0.299f ( HDTV ~ 0.213f );
        final float lumG = 0.715f; // Rec. 601 0.587f ( HDTV ~ 0.715f );
        final float lumB = 0.072f; // Rec. 601 0.114f ( HDTV ~ 0.072f );

        // Clamp to [-180, 180] degrees and convert to radians
        rotation = clamp(rotation, 180f) / 180f * (float) Math.PI;
        // Zero rotation leaves the matrix as it is, so createHueFilter then returns an identity
        // filter.
        if (rotation == 0) {
            return;
        }
        float cosVal = (float) Math.cos(rotation);
        float sinVal = (float) Math.sin(rotation);

        // The alpha row and the offset column are identity, so alpha is kept and no constant is
        // added.
        float[] mat = new float[]{
                lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };
        // postConcat applies the rotation after whatever the matrix already does.
        matrix.postConcat(new ColorMatrix(mat));
    }

    /**
     * Clamps the given value to the range {@code [-range, range]}.
     *
     * @param val   The value to be clamped.
     * @param range The maximum absolute value.
     * @return The clamped value.
     */
    protected static float clamp(float val, float range) {
        return Math.min(range, Math.max(-range, val));
    }

}
