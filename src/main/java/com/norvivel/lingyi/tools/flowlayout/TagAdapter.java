/*
 * Holds the list, builds one view per item through getView, and keeps a set of positions the
 * layout marks as selected when it rebuilds.
 */
package com.norvivel.lingyi.tools.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout的数据源,选中位置经setSelectedList设定,notifyDataChanged后布局重建标签
 */
public abstract class TagAdapter<T> {
    private List<T> datas;
    private Set<Integer> selectedList = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as empty, though getItem still needs a real list.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Copies the given set, so later changes to the caller's set have no effect; null clears the
     * selection.
     */
    public void setSelectedList(Set<Integer> set) {
        selectedList.clear();
        if (set != null)
            selectedList.addAll(set);
    }

    Set<Integer> getPreCheckedList() {
        return selectedList;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null)
            onDataChangedListener.onChanged();
    }

    /**
     * Package-private so that only TagFlowLayout attaches itself here; one adapter notifies a
     * single layout.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
