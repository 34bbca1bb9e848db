package db;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selrevia.postermaker.R;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import adapters.LayerListAdapter;

/**
 * The editor's layers panel: lists the layers of the canvas (R.id.txt_stkr_rel), top layer first,
 * each with its preview and lock toggle (LayerListAdapter). Dragging a row by its handle restacks
 * the canvas in the list's order.
 */
public class ProjectStore extends Fragment {
    private DragListView layerList;
    private LayerListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layer_fragment, container, false);
        layerList = view.findViewById(R.id.layer_list);
        layerList.setLayoutManager(new LinearLayoutManager(getContext()));
        layerList.setCanDragHorizontally(false);
        layerList.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                List<Pair<Long, View>> layers = adapter.getItemList();
                for (int i = layers.size() - 1; i >= 0; i--) {
                    layers.get(i).second.bringToFront();
                }
            }
        });
        refresh();
        return view;
    }

    /** Lists the canvas's layers again (nothing to do before the panel has its view). */
    public void refresh() {
        if (layerList == null) {
            return;
        }
        ViewGroup canvas = requireActivity().findViewById(R.id.txt_stkr_rel);
        ArrayList<Pair<Long, View>> layers = new ArrayList<>();
        for (int i = canvas.getChildCount() - 1; i >= 0; i--) {
            layers.add(new Pair<>((long) i, canvas.getChildAt(i)));
        }
        adapter = new LayerListAdapter(requireActivity(), layers, R.layout.layer_item, R.id.drag_handle, false);
        layerList.setAdapter(adapter, true);
    }
}
