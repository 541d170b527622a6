/*
 * RecyclerView adapter that collects account records appended through addData and picks one of two
 * row layouts per record. getItemViewType derives the type from whether the record's zid is set,
 * and createHolder turns that type into a layout. The holder's views are looked up by Butter Knife
 * when the holder is built. The record list starts null and is created by the first addData call.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.model.AccountInfoEntity;
import com.norvivel.lingyi.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListTestAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Null until addData first runs; getItemCount treats null as zero rows.
     */
    private List<AccountInfoEntity.AccountInfoData> accountInfos;

    public ListTestAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from records with a non-null zid and uses center_item_one; type 1, for
        // records whose zid is null, uses center_item_three.
        if (viewType == 0) {
            return new MyViewHolder(
                    LayoutInflater.from(context)
                            .inflate(R.layout.center_item_one, parent, false));
        } else {
            return new MyViewHolder(
                    LayoutInflater.from(context)
                            .inflate(R.layout.center_item_three, parent, false));
        }

    }

    public void bindHolder(MyViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyViewHolder) holder, position);
    }
    public void addData(Object data) {

            // A null argument still creates the empty list but adds nothing to it.
            if (accountInfos == null) {
                accountInfos = new ArrayList<>();
            }
            Logger.info("times++++++++++++++++");

            // The cast is unchecked: a non-list argument fails here, while a list of other element
            // types fails later, when a row reads its zid.
            List<AccountInfoEntity.AccountInfoData> newData = (List<AccountInfoEntity.AccountInfoData>) data;
            if (newData != null) {
                // Appends rather than replaces, so two calls with 10 records each leave 20 rows.
                // The adapter is not notified here, so the shown list changes only after the
                // caller signals a change.
                accountInfos.addAll(newData);
            }
    }

    @Override
    public int getItemCount() {
        return accountInfos != null ? accountInfos.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so accountInfos is non-null
        // whenever this runs.
        Logger.info(accountInfos.get(position).getZid() + "..........zid");
        if (accountInfos.get(position).getZid() != null) {
            return 0;
        } else {
            return 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_numCount)
        TextView tvNumCount;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.img)
        ImageView img;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
