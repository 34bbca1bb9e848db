/*
 * Lists font file names from the assets font folder in a RecyclerView and draws each row in its
 * own typeface, with one row marked as selected. Each bind opens and parses the font file to pick
 * the row's label. A click on a row's colour layout moves the selection and tells the registered
 * OnItemSelectedListener. It then rebinds both the old and the new row, so only one row shows the
 * selected background.
 */
package adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.utils.fontutils.FontFileReader;
import com.selrevia.postermaker.utils.fontutils.TTFFile;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    public List<String> fontNames;
    OnItemSelectedListener listener;
    /**
     * Adapter position of the highlighted row; -1 before any click, so no row starts highlighted.
     */
    private int selectedPosition = -1;

    public FontListAdapter(List<String> stringList) {
        this.fontNames = stringList;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item_raw, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        try {
            // The asset is opened and parsed on every bind, so each file is read again whenever
            // its row scrolls back into view.
            TTFFile fontFile = FontFileReader.readTTF(holder.itemView.getContext().getAssets().open("font/" + this.fontNames.get(position)));
            String fullName = fontFile.getFullName();
            String postScriptName = fontFile.getPostScriptName();
            // A non-empty full name makes the row show the PostScript name; an empty full name
            // falls back to the asset file name.
            if (!Objects.equals(fullName, "")) {
                holder.fontText.setText(postScriptName);
            } else {
                holder.fontText.setText(this.fontNames.get(position));
            }
            holder.fontText.setTypeface(Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "font/" + this.fontNames.get(position)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the selection background is updated even when the font
        // fails to load.
        holder.colorLayout.setBackgroundResource(this.selectedPosition == position ? R.drawable.font_selected : R.drawable.font_unselected);
    }

    @Override
    public int getItemCount() {
        return this.fontNames.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }


    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout colorLayout;
        TextView fontText;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.colorLayout = (LinearLayout) itemView.findViewById(R.id.layColor);
            this.fontText = (TextView) itemView.findViewById(R.id.fontTextView);
            // Clicks are taken on the colour layout, not on the whole row view.
            this.colorLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int previousSelectedPosition = FontListAdapter.this.selectedPosition;
            FontListAdapter.this.selectedPosition = getAdapterPosition();
            // The listener is called without a null check, so setItemSelectedListener must run
            // before any row can be clicked.
            FontListAdapter.this.listener.onItemSelected(getAdapterPosition(), FontListAdapter.this.fontNames.get(getAdapterPosition()));
            // Rebinding the previous row clears its highlight; on the first click this position is
            // -1.
            FontListAdapter.this.notifyItemChanged(previousSelectedPosition);
            FontListAdapter.this.notifyItemChanged(getAdapterPosition());
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String fontName);
    }
}
