/*
 * Marker listener whose only job is to carry the picker whose selectorOutside flag BorderImageView
 * sets on touch.
 */
package colorpicker;

public class PickerBorderListener implements BorderImageView.OnBorderListener {

    public final ColorPickerView picker;

    public PickerBorderListener(ColorPickerView picker) {
        this.picker = picker;
    }

}
