/*
 * RecyclerView adapter listing shared records, one record_item_all row per entry. Each row shows
 * the record's type, time, title, click count, price per click, earned money and a picture.
 * createHolder builds the rows for onCreateViewHolder, bindHolder fills them for onBindViewHolder,
 * and Glide loads the first image of each record into its row. Row clicks go to the
 * OnItemClickListener that was set when the holder was created, so setListener has to come before
 * the list is first shown.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.model.ShareListEntity;
import com.norvivel.lingyi.tools.Logger;

import java.util.List;

public class RecordAllAdapter extends RecyclerView.Adapter {

    /**
     * Copied into each holder at creation; a listener set later reaches only holders created after
     * that.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    /**
     * Kept as given, by reference; a null list is shown as no rows.
     */
    private List<ShareListEntity.ShareListData> shareItems;

    public RecordAllAdapter(Context context, List<ShareListEntity.ShareListData> shareItems) {
        this.context = context;
        this.shareItems = shareItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.record_item_all, parent, false), listener);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, each row gets its own holder, so each ImageView's Glide
        // request belongs to a single record position.
        return position;
    }

    public void bindHolder(MyViewHolder holder, int position) {

        holder.tvRecordTitle.setText(shareItems.get(position).getType());
        holder.tvRecordDate.setText(shareItems.get(position).getTime());
        holder.tvRecordDes.setText(shareItems.get(position).getTitle());
        // For a record with click 30 and clickMoney 0.2, the row shows "30人" and "0.2元/次".
        holder.tvRecordNum.setText(shareItems.get(position).getClick() + "人");
        holder.tvRecordPrice.setText(shareItems.get(position).getClickMoney() + "元/次");
        // The money value goes to setText as it is, with no unit added.
        holder.tvRecordCount.setText(shareItems.get(position).getMoney());
        // getImgs must not be null. Only the first image is loaded. An empty list puts back the
        // placeholder, so the picture of the record this position showed before a refresh does
        // not linger.
        if (shareItems.get(position).getImgs().size() != 0) {
            // The stored path is appended to a fixed host and loaded as a center-cropped bitmap;
            // the ing drawable shows while loading and also if the load fails.
            Glide.with(context)
                    .load(Uri.parse("http://app.example/" + shareItems.get(position).getImgs().get(0)))
                    .asBitmap().centerCrop().placeholder(R.drawable.ing).error(R.drawable.ing).into(holder.ivRecordImg);
        } else {
            // Clearing also cancels any load still pending for this ImageView.
            Glide.clear(holder.ivRecordImg);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Logs the whole list on every count query, which RecyclerView makes often.
        Logger.info(shareItems + ".................");
        return shareItems != null ? shareItems.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.v_record_view)
        View vRecordView;
        @BindView(R.id.tv_record_title)
        TextView tvRecordTitle;
        @BindView(R.id.tv_record_date)
        TextView tvRecordDate;
        @BindView(R.id.iv_record_img)
        ImageView ivRecordImg;
        @BindView(R.id.tv_record_describe)
        TextView tvRecordDes;
        @BindView(R.id.tv_record_number)
        TextView tvRecordNum;
        @BindView(R.id.tv_record_price)
        TextView tvRecordPrice;
        @BindView(R.id.tv_record_total)
        TextView tvRecordTotal;
        @BindView(R.id.tv_record_count)
        TextView tvRecordCount;

        /**
         * Null means taps on this row are ignored.
         */
        private OnItemClickListener listener;

        public MyViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);  //为ItemView设置监听器
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes the row view and the holder's current position in the list.
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
