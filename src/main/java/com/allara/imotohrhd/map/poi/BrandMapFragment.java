/*
 * Shows a list of brands that BrandLoader fetches in the background, and passes a tapped brand's
 * id to an OnBrandListener. onViewCreated sets the activity's title, connects a fresh BrandAdapter
 * and the click handler, and then starts the loader. The loader calls back onBrandLoaded, which
 * appends the results, restores the scroll position saved in onStop, and shows either the list or
 * the empty-list text. The instance is retained, so the saved scroll state outlives each rebuilt
 * view.
 */
package com.allara.imotohrhd.map.poi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.adapter.BrandAdapter;
import com.allara.imotohrhd.map.listener.OnBrandListener;
import com.allara.imotohrhd.members.loader.BrandLoader;
import com.allara.imotohrhd.members.model.BrandDataItem;

import java.util.ArrayList;

public class BrandMapFragment extends ListFragment implements BrandLoader.OnBrandLoadListener {
    TextView lblTitle;
    Parcelable state;
    BrandLoader loader;
    BrandAdapter adapter;
    OnBrandListener listener;
    View txtEmptyList;

    public OnBrandListener getListener() { return listener; }

    public void setListener(OnBrandListener listener) { this.listener = listener; }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this object, and with it the state field, across configuration changes; only the
        // view hierarchy is destroyed and rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_member_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title label lives in the hosting activity's layout rather than this fragment's, so
        // it is found through requireActivity(), which throws once the fragment is detached.
        lblTitle = requireActivity().findViewById(R.id.lblContainerTitle);
        lblTitle.setText(R.string.Brand);

        // The shared layout has an ordering radio group that this brand list hides.
        view.findViewById(R.id.radgPoiOrder).setVisibility(View.GONE);

        txtEmptyList = view.findViewById(R.id.txtEmptyList);

        // A new adapter is made for each view, so its brand list starts empty and onBrandLoaded
        // only appends once per load.
        adapter = new BrandAdapter(requireContext());
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener((adapterView, view1, position, id) -> {
            // The row id, narrowed to int, is passed on as the brand id; setListener must be
            // called before the first tap.
            listener.onBrandSelected((int) id);
        });

        loader = new BrandLoader(requireContext(), this);
        // The thread pool lets this load run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stores the list's scroll position while the view still exists.
        state = getListView().onSaveInstanceState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(loader != null){
            // The loader is cancelled when the view goes. onViewCreated starts a fresh one
            // the next time the view is built.
            loader.cancel(true);
            loader = null;
        }
    }

    @Override
    public void onBrandLoaded(ArrayList<BrandDataItem> brands) {

        adapter.brands.addAll(brands);
        adapter.notifyDataSetChanged();

        getListView().setAdapter(adapter);
        // Back to the scroll position saved in onStop, when the view was built again.
        if (state != null)
            getListView().onRestoreInstanceState(state);

        // An empty result swaps the list for the empty-list text, and a non-empty one swaps it
        // back.
        if(brands.size() == 0) {
            getListView().setVisibility(View.GONE);
            txtEmptyList.setVisibility(View.VISIBLE);
        } else {
            getListView().setVisibility(View.VISIBLE);
            txtEmptyList.setVisibility(View.GONE);
        }

    }
}
