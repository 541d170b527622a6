/*
 * Builds one child view per adapter item and tracks which positions are selected. setAdapter and
 * the adapter's change notice both clear the selection and rebuild every tag, seeding the
 * selection from the adapter's preset positions. Clicks then toggle a position and are passed on
 * to the optional listener.
 */
package com.norvivel.lingyi.tools.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签云:点击标签切换选中状态(View.setSelected),可多选
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter tagAdapter;
    /**
     * The current selection, kept apart from the adapter's preset set, which rebuilding only
     * reads.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        selectedPositions.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        selectedPositions.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Old tags and their listeners are dropped before the new ones are added, so positions
        // always match the adapter.
        removeAllViews();
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            addView(tagView);
            if (preChecked.contains(i)) {
                tagView.setSelected(true);
                selectedPositions.add(i);
            }
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                    if (onTagClickListener != null)
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
        }
    }

    private void toggle(View tagView, int position) {
        // remove reports whether the position was present, choosing in one step between
        // deselecting and selecting.
        if (selectedPositions.remove(position)) {
            tagView.setSelected(false);
        } else {
            selectedPositions.add(position);
            tagView.setSelected(true);
        }
    }

    /**
     * 返回选中位置的副本,改动它不影响布局
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedPositions);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
