/*
 * Wraps the children declared in XML and lays three centered views of its own over them: a
 * spinner, a no-data text and an error text. Every public show method goes through switchState,
 * which either hides the original children and saves their visibility, or restores them, and then
 * makes at most one state view visible. The saved visibilities and contentShown are the state it
 * keeps between calls, so repeated switches do not overwrite the saved values.
 */
package com.norvivel.lingyi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包住页面内容的布局,可切换为 内容 / 加载中 / 暂无数据 / 网络错误(点击重试) 四种状态
 */
public class ProgressLayout extends RelativeLayout {
    /**
     * Filled once in onFinishInflate, so children added later at runtime are never hidden or
     * restored.
     */
    private List<View> contentViews = new ArrayList<>();
    /**
     * Holds the visibilities of contentViews from the moment content was last hidden, index for
     * index with contentViews.
     */
    private List<Integer> contentVisibility = new ArrayList<>();
    private boolean contentShown = true;
    private ProgressBar loadingView;
    private TextView emptyView;
    private TextView errorView;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content children are collected before the state views are added; otherwise the
        // spinner and texts would count as content and be hidden along with it.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        loadingView = new ProgressBar(getContext());
        emptyView = createTextView("暂无数据");
        errorView = createTextView("网络异常,点击重试");
        addStateView(loadingView);
        addStateView(emptyView);
        addStateView(errorView);
    }

    private TextView createTextView(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void addStateView(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        view.setVisibility(GONE);
        addView(view, lp);
    }

    /**
     * 切到其他状态时记下内容view原来的可见性,回到内容时恢复
     */
    private void switchState(View stateView) {
        if (stateView == null && !contentShown) {
            for (int i = 0; i < contentViews.size(); i++) {
                contentViews.get(i).setVisibility(contentVisibility.get(i));
            }
        } else if (stateView != null && contentShown) {
            // Only the first switch away from content saves visibilities. After showLoading then
            // showError, the values from before showLoading are kept, because by then every child
            // is GONE and saving again would lose them.
            contentVisibility.clear();
            for (View v : contentViews) {
                contentVisibility.add(v.getVisibility());
                v.setVisibility(GONE);
            }
        }
        contentShown = stateView == null;
        loadingView.setVisibility(stateView == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(stateView == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(stateView == errorView ? VISIBLE : GONE);
    }

    public void showContent() {
        switchState(null);
    }

    public void showLoading() {
        switchState(loadingView);
    }

    public void showEmpty() {
        // Passing null removes any listener left by an earlier showEmpty call.
        showEmpty(null);
    }

    /**
     * @param retryListener 点击"暂无数据"时调用
     */
    public void showEmpty(OnClickListener retryListener) {
        emptyView.setOnClickListener(retryListener);
        switchState(emptyView);
    }

    /**
     * @param retryListener 点击"网络异常"时调用,一般是重新请求
     */
    public void showError(OnClickListener retryListener) {
        errorView.setOnClickListener(retryListener);
        switchState(errorView);
    }
}
