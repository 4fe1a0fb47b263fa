package com.allara.imotohrhd.news;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last visible row of a LinearLayoutManager list comes within
 * VISIBLE_THRESHOLD rows of its end. Pages start at 0 and loadMore receives the page to load.
 * The next page is asked for only while every page so far came back full: for example, with 20
 * per page and page 0 loaded, page 1 is asked for only once the list holds 20 rows. A short
 * list (fewer rows than a page) therefore stays on page 0.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int ITEMS_PER_PAGE = 20;
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage = 0;

    public EndlessScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        boolean pagesFull = totalItemCount >= (currentPage + 1) * ITEMS_PER_PAGE;
        if (pagesFull && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount) {
            final int page = ++currentPage;
            // Posted because this callback also runs inside a layout pass, where the adapter must
            // not be changed. The counter moves now, so later callbacks do not ask again.
            recyclerView.post(() -> loadMore(page, ITEMS_PER_PAGE));
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getItemPerPage() {
        return ITEMS_PER_PAGE;
    }

    /**
     * Loads the page (0-based) of itemsPerPage items and adds it to the list.
     */
    protected abstract void loadMore(int currentPage, int itemsPerPage);
}
