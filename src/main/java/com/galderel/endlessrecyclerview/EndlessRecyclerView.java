package com.galderel.endlessrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Vertical list that appends a footer row to the caller's adapter and asks for the next page when
 * the footer scrolls into view. The caller's adapter never counts the footer.
 */
public class EndlessRecyclerView extends RecyclerView {
    /**
     * Footer view type. The inner adapter must never return this value for its own rows, or
     * onCreateViewHolder would build a footer for them and hand its TextView holder to the inner
     * adapter.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private static final String TEXT_LOADING = "正在加载…";
    private static final String TEXT_NO_MORE = "没有更多了";
    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_FAILED = "加载失败，点击重试";

    private OnLoadMoreListener loadMoreListener;

    private FooterAdapter footerAdapter;

    /**
     * True only between loadMoreComplete() and the next load: then a visible footer asks for more.
     */
    private boolean loadMoreArmed = false;

    /**
     * A failed footer retries on a tap.
     */
    private boolean retryOnClick = false;

    /**
     * Starts as loading while nothing is armed, so the first footer shows loading and asks for
     * nothing until loadMoreComplete.
     */
    private String footerText = TEXT_LOADING;

    /**
     * The last footer view built. setFooter updates it in place; until it exists, the text waits
     * in footerText for the next bind.
     */
    private TextView footerView;

    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout manager must stay a LinearLayoutManager, because checkFooterShown casts to
        // it.
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Also called after each layout, so a short page that leaves the footer on screen
                // asks for the next one at once.
                checkFooterShown();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter must not be null, since the wrapper registers an observer on it at once.
        // getAdapter returns the wrapper, not the given adapter.
        footerAdapter = new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Before a refresh or a new query: the footer shows loading until the page's result arrives.
     */
    public void reset() {
        setFooter(TEXT_LOADING, false, false);
    }

    /**
     * A full page arrived; the next one is asked for when the footer shows.
     */
    public void loadMoreComplete() {
        setFooter(TEXT_LOADING, true, false);
    }

    public void noMoreData() {
        setFooter(TEXT_NO_MORE, false, false);
    }

    /**
     * Ends paging with the given footer text; "" hides the footer.
     */
    public void noMoreData(String text) {
        setFooter(text, false, false);
    }

    public void showEmpty() {
        setFooter(TEXT_EMPTY, false, false);
    }

    /**
     * A page failed: the rows stay and a tap on the footer asks for the same page again.
     */
    public void loadMoreFailed() {
        loadMoreFailed(TEXT_FAILED);
    }

    /**
     * Shows the server's message on the footer, or the default text when there is none.
     */
    public void loadMoreFailed(String msg) {
        setFooter(TextUtils.isEmpty(msg) ? TEXT_FAILED : msg, false, true);
    }

    /**
     * The first page failed; a tap on the footer tries again.
     */
    public void showError() {
        setFooter(TEXT_FAILED, false, true);
    }

    private void startLoadMore() {
        // Disarms before calling the listener, so scrolls and layouts while the page loads do not
        // ask for it again.
        setFooter(TEXT_LOADING, false, false);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Every footer state goes through here. With armed, a visible footer starts the next load;
     * with retry, a tap on the footer starts it.
     */
    private void setFooter(String text, boolean armed, boolean retry) {
        footerText = text;
        loadMoreArmed = armed;
        retryOnClick = retry;
        if (footerView != null) {
            bindFooter(footerView);
        }
        if (armed) {
            // A footer already on screen does not scroll again, so check it now.
            post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the pending layout. The armed flag is read again here, so a reset
                    // or failure set in between stops the request.
                    checkFooterShown();
                }
            });
        }
    }

    private void checkFooterShown() {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // The footer is always the last row: with 20 rows it sits at position 20 of 21. Before
        // setAdapter the null check keeps this from running.
        if (loadMoreArmed && footerAdapter != null
                && manager.findLastVisibleItemPosition() == footerAdapter.getItemCount() - 1) {
            startLoadMore();
        }
    }

    private void bindFooter(TextView view) {
        view.setText(footerText);
        view.setVisibility(TextUtils.isEmpty(footerText) ? GONE : VISIBLE);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Wraps the caller's adapter, adding the footer as the last row and passing on its changes.
     */
    private class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        FooterAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so an empty inner adapter still shows the footer at
            // position 0.
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer comes after every inner row, so inner positions and the forwarded change
            // events need no offset.
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            footerView = new TextView(parent.getContext());
            footerView.setGravity(Gravity.CENTER);
            // 12 dp in pixels; for example, density 2.0 gives 24 px on each side.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footerView.setPadding(padding, padding, padding, padding);
            footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing unless the last state set was a failure.
                    if (retryOnClick) {
                        startLoadMore();
                    }
                }
            });
            return new ViewHolder(footerView) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            } else {
                bindFooter((TextView) holder.itemView);
            }
        }
    }
}
