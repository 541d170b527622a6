/*
 * Shows invite records in a RecyclerView, one row per InviteListData inflated from
 * item_invite_check. onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder and
 * bindItemViewHolder. The holder gets its views through ButterKnife, which uses the binding class
 * above. Binding fills in the money, phone, split date and avatar, and shows or hides a top badge
 * by state. The list is stored by reference, so callers must notify the adapter after changing it.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.model.InviteListEntity;
import com.norvivel.lingyi.tools.Logger;

import java.util.List;

public class InviteCheckAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<InviteListEntity.InviteListData> items;


    public InviteCheckAdapter(
            Context context,  List<InviteListEntity.InviteListData> items) {
        this.context = context;
        this.items = items;
    }


    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.item_invite_check, parent, false);
        return new MyViewHolder(itemView);
    }

    public void bindItemViewHolder(final MyViewHolder holder, final int position  ) {


        // getMoney must be non-null; the value is shown with a leading "+".
        holder.tvMoney.setText("+"+ items.get(position).getMoney().toString());
        holder.tvNum.setText(items.get(position).getTel());

        String date= items.get(position).getTime();
        // The time must have at least three '-' separated parts, e.g. "aa-bb-cc" gives tvDate
        // "aa-bb" and tvDay "cc"; fewer parts throw ArrayIndexOutOfBoundsException.
        String[] spTime=date.split("-");
        holder.tvDate.setText(spTime[0]+"-"+spTime[1]);
        holder.tvDay.setText(spTime[2]);

        Logger.info("http://app.example/"+items.get(position).getHeadImg());

        // load the avatar into ivHead, with the logo as the substitute image
        Glide.with(context)
                .load(Uri.parse("http://app.example/"+items.get(position).getHeadImg()))
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.logopugongyingtoutiao)
                .error(R.drawable.logopugongyingtoutiao)
                .into(holder.ivHead);
        // Both branches set visibility because a recycled holder keeps the previous row's state;
        // only "1" shows ivTop.
        if(items.get(position).getState().equals("1")) {
            holder.ivTop.setVisibility(View.VISIBLE);
        }else {
            holder.ivTop.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItemViewHolder((MyViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is reused only for the same
        // position; createItemViewHolder ignores the type.
        return position ;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_invite_dots) ImageView ivDots;
        @BindView(R.id.fm_invite_line) FrameLayout fmInvite;
        @BindView(R.id.tv_invite_day) TextView tvDay;
        @BindView(R.id.tv_invite_date) TextView tvDate;
        @BindView(R.id.tv_invite_money) TextView tvMoney;
        @BindView(R.id.tv_invite_num) TextView tvNum;
        @BindView(R.id.iv_invite_head) ImageView ivHead;
        @BindView(R.id.iv_invite_top) ImageView ivTop;



        public MyViewHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields through the generated binding and throws if any id is
            // missing from itemView.
            ButterKnife.bind(this, itemView);

        }

    }

}
