/*
 * Describes one solid colour entry, with id, type, colour value and selection int, which Gson
 * reads through the serialized names. It also supplies a DiffUtil callback for RecyclerView list
 * diffs. Items match by id and count as unchanged only when equals finds all four fields equal, so
 * changing selection alone triggers a rebind.
 */
package com.selrevia.postermaker.pojoClass;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class SolidColor {


    public static DiffUtil.ItemCallback<SolidColor> itemCallback = new DiffUtil.ItemCallback<SolidColor>() {
        @Override
        public boolean areContentsTheSame(SolidColor oldItem, SolidColor newItem) {
            return oldItem.equals(newItem);

        }

        @Override
        public boolean areItemsTheSame(SolidColor oldItem, SolidColor newItem) {
            // Identity is the id alone. For example, the same id with a new colour is treated as
            // one item whose contents changed.
            return oldItem.getId().equals(newItem.getId());
        }
    };


    @SerializedName("id")
    private String id;

    @SerializedName("type")
    int type;

    @SerializedName("color")
    int color = 0;

    @SerializedName("selection")
    int selection = 0;


    /**
     * Leaves id null and type, color and selection at 0 until set.
     */
    public SolidColor() {
    }


    public int getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public int getSelection() {
        return selection;
    }

    public int getType() {
        return type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SolidColor{" + "id='" + id + '\'' + ", type=" + type + ", color=" + color + ", selection=" + selection + '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SolidColor that = (SolidColor) o;
        // Uses Objects.equals for id, so two null ids compare equal. hashCode hashes the same four
        // fields so the two stay consistent.
        return type == that.type && color == that.color && selection == that.selection && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, color, selection);
    }
}
