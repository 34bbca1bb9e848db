/*
 * Shows one category's posters in a two-column grid that loads more entries as the user scrolls to
 * the end. newInstance packs the poster list, category id, name and ratio into the arguments;
 * onCreateView unpacks them, copies the posters into items and calls setUpRecyclerView, which
 * builds the data provider, the span rules, the scroll listener and the adapter. When the scroll
 * listener asks for more, onLoadMore shows a loading row, and three seconds later loadMorePosters
 * removes it, appends the next batch and calls setLoaded so the listener can fire again.
 */
package app.poster.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PosterAdapter2;

import adapters.EndlessScrollListener;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.model.Poster;
import com.selrevia.postermaker.pojoClass.YourDataProvider;
import com.selrevia.postermaker.utils.PreferenceClass;

import java.util.ArrayList;

public class PosterListFragment extends Fragment {

    ArrayList<Object> items = new ArrayList<>();
    PosterAdapter2 adapter;
    GridLayoutManager layoutManager;
    YourDataProvider dataProvider;
    ArrayList<Poster> posters;
    RecyclerView recyclerView;
    private int currentPage = 0;
    int categoryId;
    String categoryName;
    String ratio;
    public PreferenceClass preferences;
    private EndlessScrollListener scrollListener;

    /**
     * The Handler binds to the calling thread's looper, so the load runs there after 3000 ms.
     */
    private void scheduleLoad() {
        adapter.addLoadingView();
        new Handler().postDelayed(() -> loadMorePosters(), 3000);
    }

    private void loadMorePosters() {
        try {

            // The loading row is removed before appending, so the new posters follow the last real
            // item; a null adapter or provider is caught as NullPointerException.
            adapter.removeLoadingView();

            ArrayList<Object> newItems = dataProvider.getLoadMorePosterItemsS();

            //adding new items to existing list
            adapter.addItems(newItems);
            adapter.notifyDataSetChanged();
            //on load ended
            scrollListener.setLoaded();


        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void onLoadMore() {
        scheduleLoad();
    }

    private void setUpRecyclerView() {

        dataProvider = new YourDataProvider();
        // Two spans per row, so a type-1 item takes half the width.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        dataProvider.setPosterList(items);
        // view type 1 takes one column, every other type spans the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        //set layout manager
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //set endless scroll listener
        scrollListener = new EndlessScrollListener(layoutManager);
        scrollListener.setOnLoadMoreListener(this::onLoadMore);
        recyclerView.addOnScrollListener(scrollListener);
        //initialize adapter
        recyclerView.setLayoutManager(layoutManager);
        if (items != null&&recyclerView!=null) {
            // The adapter starts with the provider's first batch, taken from the items list handed
            // over above.
            adapter = new PosterAdapter2(dataProvider.getLoadMorePosterItems(), ratio, getActivity(), recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    public static PosterListFragment newInstance(ArrayList<Poster> posterArrayList, int cat_id, String cateName, String ratio) {
        PosterListFragment fragment = new PosterListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", posterArrayList);
        args.putInt("cat_id", cat_id);
        args.putString("cateName", cateName);
        args.putString("ratio", ratio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.main_poster_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.rv_list);
        // Arguments must come from newInstance with a non-null list, or addAll below throws.
        posters = getArguments().getParcelableArrayList("data");
        categoryId = getArguments().getInt("cat_id");
        categoryName = getArguments().getString("cateName");
        ratio = getArguments().getString("ratio");
        items = new ArrayList<>();
        items.addAll(posters);
        preferences = new PreferenceClass(getActivity());

        setUpRecyclerView();

        return rootView;
    }




    @Override
    public void onResume() {
        super.onResume();
        // Redraws the posters whenever the fragment returns to the foreground; adapter is null
        // only before setUpRecyclerView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
