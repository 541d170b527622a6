/*
 * Supplies tag views for a FlowLayout. For each position it inflates classify_item2 as a TextView
 * and shows the name of the AdvTypeData at that position. The same list goes to the TagAdapter
 * base and is kept here, and getView reads it through the field kept here.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.model.AdvTypeEntity;
import com.norvivel.lingyi.tools.flowlayout.FlowLayout;
import com.norvivel.lingyi.tools.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlowAdapter extends TagAdapter<AdvTypeEntity.AdvTypeData> {
    private List<AdvTypeEntity.AdvTypeData> items = new ArrayList<>();
    private Context context;

    @BindView(R.id.btn)
    TextView btn;

    public FlowAdapter(Context context, List<AdvTypeEntity.AdvTypeData> items) {
        super(items);
        this.context = context;
        this.items = items;
    }

    /**
     * @param parent      此view父级
     * @param position    此view位置
     * @param advTypeData 数据源，此处是 数据源items的值
     * @return 返回的View
     */
    @Override
    public View getView(FlowLayout parent, int position, AdvTypeEntity.AdvTypeData advTypeData) {
        // The root of the inflated layout must be a TextView, or this cast throws
        // ClassCastException.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.classify_item2, parent, false);
        // The name is read from items by position, not from the advTypeData argument.
        tv.setText(items.get(position).getName());
        return tv;
    }
}
