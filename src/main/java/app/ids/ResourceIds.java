package app.ids;

import com.selrevia.postermaker.R;

/**
 * Attribute sets read by views outside the R class's own names.
 */
public class ResourceIds {
    /**
     * ColorPickerRootView's attributes: index 0 the background colour, 1 isDarkTheme.
     */
    public static final int[] attrIdSet101 = R.styleable.ColorPickerRootView;
}
