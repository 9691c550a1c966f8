package com.brivevik.arctripsurvey.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps an empty view in step with a RecyclerView's adapter: the empty view shows and the list
 * hides while the adapter has no items, and the other way round, after every adapter change.
 */
public class RecyclerViewObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView recyclerView;
    private final View emptyView;

    private RecyclerViewObserver(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    /**
     * Call after setAdapter; the views are set at once for the adapter's current items.
     */
    public static void observe(RecyclerView recyclerView, View emptyView) {
        RecyclerViewObserver observer = new RecyclerViewObserver(recyclerView, emptyView);
        recyclerView.getAdapter().registerAdapterDataObserver(observer);
        observer.update();
    }

    private void update() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChanged() {
        update();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        update();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        update();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        update();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        update();
    }
}
