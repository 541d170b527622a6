// Stands in for the list view library XRecyclerView, com.jcodecraeer.xrecyclerview (written from this app's callers).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 位置 0 是下拉刷新头，最后一行是加载更多的脚，数据行在两者之间 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = -10000;
    private static final int TYPE_FOOTER = -10001;

    private final LinearLayout headerView;
    private final ImageView arrowView;
    private final TextView headerText;
    private final TextView footerView;
    private final int refreshHeight;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private float lastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        arrowView = new ImageView(context);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.addView(arrowView);
        headerView.addView(headerText);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * Empty in this stub, so the style has no effect; XRecyclerView uses it to set the refresh
     * header's progress indicator.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Empty as well; XRecyclerView uses this style for the footer's loading indicator.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && pullRefreshEnabled && loadingListener != null) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeight(headerView, 0);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        setHeight(footerView, 0);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingData = false;
        footerView.setText("没有更多了");
        setHeight(footerView, noMore && loadingMoreEnabled ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN || lastY == -1) {
            lastY = e.getRawY();
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            int deltaY = (int) ((e.getRawY() - lastY) / 2);
            lastY = e.getRawY();
            int height = headerView.getLayoutParams().height;
            if (pullRefreshEnabled && !refreshing && headerView.getParent() != null && headerView.getTop() >= 0 && (deltaY > 0 || height > 0)) {
                height = Math.max(0, height + deltaY);
                headerText.setText(height > refreshHeight ? "释放立即刷新" : "下拉刷新");
                setHeight(headerView, height);
                if (height > 0) {
                    return false;
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (!refreshing && headerView.getLayoutParams().height > 0) {
                if (pullRefreshEnabled && headerView.getLayoutParams().height > refreshHeight && loadingListener != null) {
                    startRefresh();
                } else {
                    setHeight(headerView, 0);
                }
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && loadingListener != null && loadingMoreEnabled && !loadingData && !noMore && !refreshing
                && getChildAdapterPosition(getChildAt(getChildCount() - 1)) >= getAdapter().getItemCount() - 2) {
            loadingData = true;
            footerView.setText("正在加载...");
            setHeight(footerView, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingListener.onLoadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        headerText.setText("正在刷新...");
        setHeight(headerView, refreshHeight);
        loadingListener.onRefresh();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Only onChanged is passed on, so range notices such as notifyItemInserted on the
            // wrapped adapter update nothing here; XRecyclerView's own wrapper also forwards range
            // changes, shifted past the header.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                ViewHolder holder = new ViewHolder(viewType == TYPE_REFRESH_HEADER ? headerView : footerView) {
                };
                holder.setIsRecyclable(false);
                return holder;
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0 && position < getItemCount() - 1) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }

    /** 只在数据行之间画分隔线 */
    public class DividerItemDecoration extends ItemDecoration {

        private final Drawable divider;

        public DividerItemDecoration(Drawable divider) {
            this.divider = divider;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            if (isDivided(parent.getChildAdapterPosition(view))) {
                outRect.top = divider.getIntrinsicHeight();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (isDivided(parent.getChildAdapterPosition(child))) {
                    int bottom = child.getTop() - ((LayoutParams) child.getLayoutParams()).topMargin;
                    divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                            parent.getWidth() - parent.getPaddingRight(), bottom);
                    divider.draw(c);
                }
            }
        }

        private boolean isDivided(int position) {
            return position > 1 && position < getAdapter().getItemCount() - 1;
        }
    }
}
