package uz.shift.colorpicker;

/** Stands in for LineColorPicker's OnColorChangedListener. */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
