/*
 * Touch events feed the pull distance, which builds only while the list can't scroll up and resets
 * on up or cancel. The refreshing, loadingMore and noMore flags keep each callback from firing
 * again until refreshComplete, loadMoreComplete or a new refresh clears them. The wrapping
 * FootAdapter passes the app adapter's change notices on to the list.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, which no registry serves): a
 * RecyclerView with pull-to-refresh and load-more. A downward drag of at least PULL_DP while the
 * list is at its top calls onRefresh (there is no refresh header). Coming to rest at the end of a
 * list that has been scrolled calls onLoadMore and shows the foot view after the adapter's items
 * (whose positions stay the adapter's own) until loadMoreComplete; after noMoreLoading, load-more
 * waits for the next refresh.
 */
public class XRecyclerView extends RecyclerView {

    private static final int PULL_DP = 60;
    /** View type of the foot view; the wrapped adapter's types must differ from it. */
    private static final int TYPE_FOOT = -3;

    private LoadingListener loadingListener;
    private View footView;
    private FootAdapter footAdapter;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float lastY;
    private float pulled;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addFootView(View view) {
        footView = view;
        footChanged();
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        if (loadingMore) {
            loadingMore = false;
            footChanged();
        }
    }

    public void noMoreLoading() {
        noMore = true;
        loadMoreComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        footAdapter = adapter == null ? null : new FootAdapter(adapter);
        super.setAdapter(footAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pulled = canScrollVertically(-1) ? 0 : Math.max(0, pulled + ev.getRawY() - lastY);
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (pulled >= PULL_DP * getResources().getDisplayMetrics().density
                        && !refreshing && loadingListener != null) {
                    refreshing = true;
                    noMore = false;
                    loadingListener.onRefresh();
                }
                pulled = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulled = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && !refreshing && !loadingMore
                && !noMore && canScrollVertically(-1) && !canScrollVertically(1)) {
            loadingMore = true;
            footChanged();
            loadingListener.onLoadMore();
        }
    }

    private void footChanged() {
        if (footAdapter != null) {
            footAdapter.notifyDataSetChanged();
        }
    }

    /** The app's adapter with the foot view, while more is loading, as one more item after its own. */
    private class FootAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        FootAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from, to);
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (footView != null && loadingMore ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < adapter.getItemCount() ? adapter.getItemViewType(position) : TYPE_FOOT;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOT) {
                return new ViewHolder(footView) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }
    }
}
