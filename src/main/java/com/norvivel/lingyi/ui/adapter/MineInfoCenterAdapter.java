/*
 * RecyclerView adapter that shows a list of messages, one mine_info_center row each, with the
 * message's time, title and content. The list passed to the constructor is kept by reference, so
 * rows change only when the caller edits that list and notifies the adapter. createHolder builds
 * holders for onCreateViewHolder, and bindHolder fills them for onBindViewHolder.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.model.MessageEntity;

import java.util.List;

public class MineInfoCenterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MessageEntity.MessageData> messages;

    public MineInfoCenterAdapter(Context context, List<MessageEntity.MessageData> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.mine_info_center, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only for the
        // position it was made for; 20 messages can mean 20 separate holders.
        return position;
    }

    public void bindHolder(MyViewHolder holder, int position){

        // Reads messages by position; with a null list the count is 0, so binding never reaches
        // this line.
        holder.tvDate.setText(messages.get(position).getTime());
        holder.tvSys.setText(messages.get(position).getTitle());
        holder.tvInfo.setText(messages.get(position).getContent());
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return messages != null ? messages.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_infocenter_date)
        TextView tvDate;
        @BindView(R.id.tv_infocenter_sys)
        TextView tvSys;
        @BindView(R.id.tv_infocenter_info)
        TextView tvInfo;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
