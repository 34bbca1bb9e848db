/*
 * Lists search tags as tappable cards and narrows them with a case-insensitive substring filter.
 * The constructor points both the full list and the shown list at the caller's list. getFilter
 * computes matches off the UI thread, and publishResults swaps the shown list, which
 * onBindViewHolder and getItemCount read. Tapping a card asks the hosting PosterCatActivity to
 * open results for that tag, so the adapter must be given that activity.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.editor.PosterCatActivity;
import com.selrevia.postermaker.model.SearchTag;
import com.selrevia.postermaker.utils.Configure;

import java.util.ArrayList;

public class CategorySearchAdapter extends RecyclerView.Adapter<CategorySearchAdapter.CategoryViewHolder> implements Filterable {
    Activity activity;
    /**
     * allTags stays the source for every search. filteredTags is what the list shows, and it
     * starts as the same list object.
     */
    ArrayList<SearchTag> filteredTags, allTags;
    int selectedPosition;

    public CategorySearchAdapter(Activity activity, ArrayList<SearchTag> posterList) {
        super();
        this.activity = activity;
        this.allTags = posterList;
        this.filteredTags = posterList;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SearchTag tag = filteredTags.get(position);
        holder.nameText.setText(Configure.capitalize (tag.getName ()));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                // The cast throws ClassCastException if the adapter was built with any other
                // activity.
                PosterCatActivity act = (PosterCatActivity) activity;
                act.openSearchResults(tag.getName());
            }
        });

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_poster, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise tags keep their order and match
                // in any case: "sal" matches "Summer Sale".
                // Runs on a worker thread, so the matches go only into the results; publishResults
                // hands them to filteredTags on the UI thread.
                String query = charSequence.toString();
                ArrayList<SearchTag> matches;
                if (query.isEmpty()) {
                    matches = allTags;
                } else {
                    ArrayList<SearchTag> searchResults = new ArrayList<>();
                    for (SearchTag tag : allTags) {
                        if (tag.getName().toLowerCase().contains(query.toLowerCase())) {
                            searchResults.add(tag);
                        }
                    }
                    matches = searchResults;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. A full rebind is used because both the item count and the
                // order can change.
                filteredTags = (ArrayList<SearchTag>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredTags.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        /**
         * Looked up while the holder is being constructed. Field initializers run right after
         * super(itemView) has set itemView.
         */
        CardView cardView = itemView.findViewById(R.id.cv_category);

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_cat_name);

        }
    }
}
