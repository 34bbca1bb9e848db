package db;

import com.selrevia.postermaker.cropper.CropImageView.CropShape;

/**
 * One crop shape of the crop screen: the window shape and its two drawables, [0] the filled shape
 * and [1] its outline.
 */
public class ShapeItem {
    private final CropShape shape;
    private final int[] drawables;

    public ShapeItem(CropShape shape, int[] drawables) {
        this.shape = shape;
        this.drawables = drawables;
    }

    public CropShape getShape() {
        return shape;
    }

    public int[] getDrawables() {
        return drawables;
    }
}
