/*
 * Shows stored, non-deleted news in a paged RecyclerView, most recently updated first, and tracks
 * which row is selected. load() reads pages straight from ObjectBox. It either appends a page as
 * the user scrolls or, through showData, reloads every page shown so far as one first page. Work
 * that touches the views is queued on the fragment's event manager under TAG_CREATE_VIEW and runs
 * once onViewCreated has set them up. selectedPosition is shared by select, onItemClick and
 * removeSelectedNew. Selection changes are reported to the Listener, which NewsContainerActivity
 * sets in order to update its detail pane.
 */
package com.allara.imotohrhd.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.news.EndlessScrollListener;
import com.allara.imotohrhd.news.News;
import com.allara.imotohrhd.news.NewsAdapter;
import com.allara.imotohrhd.news.News_;
import com.allara.imotohrhd.news.service.database.DatabaseService;
import com.allara.viewutils.adapter.RecyclerAdapter;
import com.allara.viewutils.fragment.BaseFragment;
import com.allara.viewutils.utils.Misc;

import io.objectbox.query.Query;

import java.util.List;

public class NewListFragment extends BaseFragment implements RecyclerAdapter.OnItemClickListener<News> {

    /**
     * Event tag for work that must wait for onViewCreated; showData posts under it.
     */
    public static final int TAG_CREATE_VIEW = 2;

    /**
     * Created in onViewCreated and null before that, which isEmpty treats as an empty list.
     */
    public NewsAdapter newsAdapter;

    private RecyclerView listRecyclerView;

    private Listener listener;

    private EndlessScrollListener scroll;

    private TextView error;

    /**
     * Adapter index of the selected row, or -1 when no row is selected.
     */
    private int selectedPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so the scroll listener and its
        // paging state survive, while the views and the adapter are rebuilt in onViewCreated.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listRecyclerView = view.findViewById(R.id.list_news);
        listRecyclerView.addOnScrollListener(getScroll());

        error = view.findViewById(R.id.error_message);
        newsAdapter = new NewsAdapter(requireContext());
        newsAdapter.setOnItemClickListener(this);

        listRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        listRecyclerView.setAdapter(newsAdapter);
        // Runs any showData request that was posted before the view existed.
        getEventManager().runEvents(TAG_CREATE_VIEW);
    }

    /**
     * Created once, so the RecyclerView and showData share the same page count and page size.
     */
    private EndlessScrollListener getScroll() {
        if (scroll == null) {
            scroll = new EndlessScrollListener() {

                @Override
                protected void loadMore(int currentPage, int itemsPerPage) {
                    load(currentPage, itemsPerPage);
                }

            };
        }
        return scroll;
    }

    public void showData() {
        // Deferred until the view is created, because load() touches the views and the adapter.
        // Every page shown so far is reloaded as one first page, replacing the rows.
        getEventManager().postEvent(TAG_CREATE_VIEW, () ->
                load(0, (getScroll().getCurrentPage() + 1) * getScroll().getItemPerPage()));
    }

    public void load(int currentPage, int itemsPerPage) {
        // Built on every call; it matches only rows not flagged as deleted, ordered newest
        // updatedAt first.
        Query<News> newsQuery = DatabaseService.boxFor(News.class).query()
                .equal(News_.deleted, false)
                .orderDesc(News_.updatedAt).build();

        long limit = itemsPerPage;
        // The offset is the page number times the page size, so page 2 with 10 items per page
        // reads rows 20 to 29.
        List<News> elements = newsQuery.find(currentPage * limit, limit);

        // An empty first page only sets a message that depends on connectivity; the rows already
        // in the adapter are left as they are.
        if (elements.isEmpty() && currentPage == 0) {
            error.setText(Misc.isNetworkAvailable(requireContext()) ? R.string.no_news : R.string.no_network);
        } else {
            // Index of the last row before the change, or -1 for an empty adapter.
            int previousDataSize = newsAdapter.getItemCount() - 1;
            if (currentPage == 0) {
                listRecyclerView.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                newsAdapter.replace(elements);
            } else {
                newsAdapter.addAll(elements);
            }

            // An appended page is notified as inserted rows, a replaced first page as a full refresh.
            if (currentPage > 0 && previousDataSize < newsAdapter.getItemCount() - 1) {
                // For example, 10 rows before (previousDataSize 9) plus 10 appended gives 20 rows,
                // so 10 rows are inserted starting at index 10.
                newsAdapter.notifyItemRangeInserted(previousDataSize + 1, newsAdapter.getItemCount() - 1 - previousDataSize);
            } else {
                // Also reached when a later page adds no rows.
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    public boolean isEmpty() {
        return newsAdapter == null || newsAdapter.isEmpty();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Deletes the selected news from the store and from the adapter, then selects the row now at
     * that position, or the new last row when the last one was removed, and reports it to the
     * listener.
     */
    public void removeSelectedNew() {
        // Nothing is selected when the detail shows a news that the list doesn't hold.
        if (getSelectedPosition() < 0)
            return;
        // getItem must run before remove, because the entity is deleted from the database through
        // the row being removed.
        newsAdapter.getItem(getSelectedPosition()).delete();
        newsAdapter.remove(getSelectedPosition());
        newsAdapter.notifyItemRemoved(getSelectedPosition());

        if (newsAdapter.isEmpty()) {
            // An emptied list reports null and -1, so the activity disables delete and hides the
            // detail.
            onItemClick(null, null, -1);
        } else {
            // For example, with 5 rows, deleting index 4 leaves 4 rows, so the selection moves to
            // index 3.
            if (selectedPosition == newsAdapter.getItemCount()) {
                selectedPosition -= 1;
            }
            News newSelected = newsAdapter.getItem(selectedPosition);
            onItemClick(null, newSelected, selectedPosition);
        }
    }

    /**
     * Selects the row of news, the one that delete removes; -1 when news is null or not listed.
     */
    public void select(News news) {
        selectedPosition = -1;
        // Rows are matched by local id, and only rows already loaded into the adapter are scanned,
        // so a news on a page not yet shown leaves the selection at -1.
        for (int i = 0; news != null && i < newsAdapter.getItemCount(); i++) {
            if (newsAdapter.getItem(i).getId() == news.getId()) {
                selectedPosition = i;
            }
        }
    }

    public void setErrorText(String newsNotAvailable) {
        this.error.setText(newsNotAvailable);
    }

    @Override
    public void onItemClick(View itemView, News item, int position) {
        // The position is stored before the listener is notified, so a later removeSelectedNew
        // acts on this row.
        this.selectedPosition = position;
        if (listener != null) {
            listener.onNewsSelectedChange(item);
        }
    }

    public interface Listener {

        void onNewsSelectedChange(News newSelected);

    }

}
