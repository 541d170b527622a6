/*
 * Shows one mixed RecyclerView list of account records and ads, drawn from a single list of
 * AccountInfoData. getItemViewType picks the row kind for each item, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills the row by checking the holder's class. Both
 * holder kinds send taps to one OnItemClickListener, which each holder captures when it is
 * created.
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
import com.norvivel.lingyi.model.AccountInfoEntity;
import com.norvivel.lingyi.tools.Logger;

import java.util.List;

public class AccountFragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to each holder when it is created, so setListener must run before rows exist. Holders
     * made earlier keep whatever listener they were given, possibly null.
     */
    OnItemClickListener listener;
    private List<AccountInfoEntity.AccountInfoData> data;
    private Context context;

    public AccountFragAdapter(Context context, List<AccountInfoEntity.AccountInfoData> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 means a record row (see getItemViewType); any other value gets the ad
        // layout.
        if (viewType==0) {
            return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.account_item_record, parent, false),listener);
        }
        return new AdvViewHolder(LayoutInflater.from(context).inflate(R.layout.account_item_adv, parent, false),listener);
    }
    public void setListener(OnItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemViewType(int position) {
        // An item with a non-null zid is a record row (type 0); an item with a null zid is an ad
        // row (type 1).
        if (data.get(position).getZid()!=null) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows show title, time, image, and click count and price with unit suffixes; record
        // rows show title, state, time, week, and money prefixed by a dash.
        if (holder instanceof AdvViewHolder) {
            ((AdvViewHolder) holder).advContent.setText(data.get(position).getTitle());
            ((AdvViewHolder) holder).advCount.setText(data.get(position).getClick()+"人");
            ((AdvViewHolder) holder).advDate.setText(data.get(position).getTime());
            ((AdvViewHolder) holder).advPrice.setText(data.get(position).getPrice()+"元/次");
            // A type of "1" gets the platform-ad label and any other value the third-party label;
            // type must be non-null, since equals is called on it.
            if (data.get(position).getType().equals("1")) {
                ((AdvViewHolder) holder).advTitle.setText("平台广告");
            } else {
                ((AdvViewHolder) holder).advTitle.setText("第三方广告");
            }
            Logger.info("Imges的值"+data.get(position).getImgs());
            // When the image string lists several comma-separated paths, only the first is loaded:
            // for "a.jpg,b.jpg", indexOf gives 5 and substring(0, 5) yields "a.jpg".
            if (data.get(position).getImgs().toString().contains(",")) {
                String imges = data.get(position).getImgs().toString().substring(0, data.get(position).getImgs().toString().indexOf(","));
                Logger.info("获取,的值......" + data.get(position).getImgs().toString().indexOf(","));
                Logger.info("多张图片分割后取路径......" + imges);
                // The path is appended to a fixed host prefix and the bitmap is center-cropped;
                // the same drawable shows while loading and on failure.
                Glide.with(context)
                        .load(Uri.parse("http://app.example/"+imges))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.ing)
                        .error(R.drawable.ing)
                        .into(((AdvViewHolder) holder).advImg);
            } else {
                // A single path is used whole, with the same prefix and options.
                Glide.with(context)
                        .load(Uri.parse("http://app.example/"+data.get(position).getImgs()))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.ing)
                        .error(R.drawable.ing)
                        .into(((AdvViewHolder) holder).advImg);

            }
        } else if (holder instanceof RecordViewHolder) {
            ((RecordViewHolder) holder).recTitle.setText(data.get(position).getTitle());
            ((RecordViewHolder) holder).recState.setText(data.get(position).getState());
            ((RecordViewHolder) holder).recDate.setText(data.get(position).getTime());
            ((RecordViewHolder) holder).recDay.setText(data.get(position).getWeek());
            ((RecordViewHolder) holder).recEarn.setText("—"+data.get(position).getMoney());

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return data != null ? data.size() : 0;
    }

    class AdvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.tv_adv_price)
        TextView advPrice;
        @BindView(R.id.tv_adv_title)
        TextView advTitle;
        @BindView(R.id.iv_adv_img)
        ImageView advImg;
        @BindView(R.id.tv_adv_content)
        TextView advContent;
        @BindView(R.id.tv_adv_date)
        TextView advDate;
        @BindView(R.id.tv_adv_count)
        TextView advCount;
        private OnItemClickListener listener;

        public AdvViewHolder(View v,OnItemClickListener listener) {
            super(v);
            ButterKnife.bind(this, v);
            this.listener=listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener was supplied at creation.
            if(listener!=null){
                listener.onItemClick(v,getPosition());
            }

        }
    }

    /**
     * Wires clicks the same way as AdvViewHolder, for the record row's five text views.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.tv_record_title)
        TextView recTitle;
        @BindView(R.id.tv_record_earn)
        TextView recEarn;
        @BindView(R.id.tv_record_state)
        TextView recState;
        @BindView(R.id.tv_record_day)
        TextView recDay;
        @BindView(R.id.tv_record_date)
        TextView recDate;
        private OnItemClickListener listener;

        public RecordViewHolder(View v,OnItemClickListener listener) {
            super(v);
            ButterKnife.bind(this, v);
            this.listener=listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
                listener.onItemClick(v,getPosition());
            }

        }
    }

    //创建一个接口
    public  interface  OnItemClickListener{
        /**
         * Receives the tapped row view and its position, which indexes the adapter's data list.
         */
        void onItemClick(View view,int position);
    }

}
