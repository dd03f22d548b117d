package com.lordalin.ci.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 3;
    // The total number of items in the dataset before the last load
    private int lastTotal = 0;
    // The current offset index of data you have loaded
    private int currentPage = 1;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = this.layoutManager.getItemCount();
        firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();

        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            lastTotal = previousTotal;
            previousTotal = totalItemCount;
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            currentPage++;
            loading = true;
            loadMore(currentPage);
        }
    }

    public void reset() {
        this.loading = false;
        this.currentPage = 1;
        this.lastTotal = 0;
        this.previousTotal = 0;
    }

    public void revertPage() {
        this.previousTotal = lastTotal;
        if (this.currentPage > 1) {
            this.currentPage--;
        }
    }

    public abstract void loadMore(int page);

}
