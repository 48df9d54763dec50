// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView, over the support RecyclerView. Like the
// library it puts a refresh header at position 0 (empty here: there is no pull gesture) and a "load
// more" footer after the items, so item positions are shifted by one; getAdapter() gives the app's
// own adapter. Scrolling to the end asks the LoadingListener for more until loadMoreComplete().
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private Adapter original;
    private WrapAdapter wrap;
    private TextView footer;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("正在加载...");
        footer.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) footer.setVisibility(GONE);
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void loadMoreComplete() {
        loadingData = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        original = adapter;
        wrap = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrap);
    }

    @Override
    public Adapter getAdapter() {
        return original;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrap != null && wrap.isExtra(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled
                || !(getLayoutManager() instanceof LinearLayoutManager) || wrap == null) return;
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= wrap.getItemCount() - 1 && original.getItemCount() > 0) {
            loadingData = true;
            footer.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isExtra(int position) {
            return position == 0 || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
                return new ViewHolder(header) { };
            }
            if (viewType == TYPE_FOOTER) {
                if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
                footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(footer) { };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isExtra(position)) inner.onBindViewHolder(holder, position - 1);
        }
    }
}
