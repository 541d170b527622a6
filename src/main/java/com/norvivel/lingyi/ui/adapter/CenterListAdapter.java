/*
 * Shows a list of TestData items in a RecyclerView using two row layouts. getItemViewType picks
 * type 1 for items with more than two images and type 0 for the rest, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills in the title, time, click count and price,
 * then loads images with Glide from a fixed host plus each stored path. The click listener is
 * handed to each holder when the holder is created, so it must be set before rows are built.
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
import com.norvivel.lingyi.model.TestData;

import java.util.ArrayList;
import java.util.List;

public class CenterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TestData> items = new ArrayList<>();
    private boolean enabled = true;
    private Context context;

    public CenterListAdapter(Context context, List<TestData> items) {
        this.context = context;
        // The caller's list is kept by reference, not copied, and it replaces the empty default.
        // Passing null would make getItemCount throw.
        this.items = items;
    }

    public interface CenterItemClickListener {          //条目点击监听接口，定义了onItemClick方法
        public void onItemClick(View v, int position);
    }

    /**
     * Only onCreateViewHolder reads this, and each holder keeps its own copy of the reference. A
     * listener set later does not reach holders that already exist.
     */
    CenterListAdapter.CenterItemClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType. 0 inflates the one-image layout, and any other
        // value inflates the three-image layout.
        if (viewType == 0) {
            holder = new SingleViewHolder(LayoutInflater.from(context).inflate(R.layout.center_item_one, parent, false), clickListener);
        } else {
            holder = new MultiViewHolder(LayoutInflater.from(context).inflate(R.layout.center_item_three, parent, false), clickListener);
        }
        return holder;
    }

    public void setClickListener(CenterItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        //三张及以上图片使用多图布局
        int dataType = 0;
        // Example: an item with 3 images gives 1, and one with 2 images gives 0, so a two-image
        // item shows only its first image. getImgs must not return null.
        if (items.get(position).getImgs().size() > 2) {
            dataType = 1;

        }
        return dataType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text is built by string joining. A click count of 12 shows as "12人" and a price of 5
        // shows as "5元/次", and both row types format them the same way.
        if (holder instanceof SingleViewHolder) {


            ((SingleViewHolder) holder).tvContent.setText(items.get(position).getTitle());
            ((SingleViewHolder) holder).tvTime.setText(items.get(position).getTime());
            ((SingleViewHolder) holder).tvNumCount.setText(items.get(position).getClick() + "人");
            ((SingleViewHolder) holder).tvMoney.setText(items.get(position).getPrice() + "元/次");
            // This row shows only the first image, even when the item has a second one.
            if (items.get(position).getImgs().size() != 0) {
                // The image path is appended to a fixed host prefix.
                Glide.with(context)
                        .load(Uri.parse("http://content.example/" + items.get(position).getImgs().get(0)))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.ing)
                        .error(R.drawable.ing)
                        .into((((SingleViewHolder) holder).img));
            } else {
                // A recycled row drops the picture of the item it showed before.
                Glide.clear(((SingleViewHolder) holder).img);
            }

        } else if (holder instanceof MultiViewHolder) {


            ((MultiViewHolder) holder).tvContent.setText(items.get(position).getTitle());
            ((MultiViewHolder) holder).tvTime.setText(items.get(position).getTime());
            ((MultiViewHolder) holder).tvNumCount.setText(items.get(position).getClick() + "人");
            ((MultiViewHolder) holder).tvMoney.setText(items.get(position).getPrice() + "元/次");


            // Holders of type 1 exist only for items with more than two images, so this holds for
            // them and indexes 0 to 2 are present.
            if (items.get(position).getImgs().size() > 2) {
                // All three loads use the same placeholder and error drawable, so a slow or failed
                // image shows that drawable in its slot.
                Glide.with(context)
                        .load(Uri.parse("http://content.example/" + items.get(position).getImgs().get(0)))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.ing)
                        .error(R.drawable.ing)
                        .into((((MultiViewHolder) holder).img));
                Glide.with(context)
                        .load(Uri.parse("http://content.example/" + items.get(position).getImgs().get(1)))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.ing)
                        .error(R.drawable.ing)
                        .into((((MultiViewHolder) holder).img2));
                Glide.with(context)
                        .load(Uri.parse("http://content.example/" + items.get(position).getImgs().get(2)))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.ing)
                        .error(R.drawable.ing)
                        .into((((MultiViewHolder) holder).img3));
            }
        }
    }

    @Override
    public int getItemCount() {
        // No null check is made here, so a null list from the constructor throws at this point.
        return items.size();
    }

    /**
     * Holder for type 0 rows. It binds its fields with ButterKnife in the constructor and passes
     * taps on the whole row to the listener it was given.
     */
    class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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
        private CenterItemClickListener clickListener;

        public SingleViewHolder(View view, CenterItemClickListener clickListener) {
            super(view);
            // This must run before onBindViewHolder reads any of these fields.
            ButterKnife.bind(this, view);
            this.clickListener = clickListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The listener gets the tapped row view and the holder's position. If no listener
                // was set, a tap does nothing.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Holder for type 1 rows. It works like SingleViewHolder but adds the img2 and img3 image
     * views.
     */
    class MultiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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
        @BindView(R.id.img2)
        ImageView img2;
        @BindView(R.id.img3)
        ImageView img3;
        private CenterItemClickListener clickListener;

        public MultiViewHolder(View view, CenterItemClickListener clickListener) {
            super(view);
            ButterKnife.bind(this, view);
            this.clickListener = clickListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Holds fields for an ad row's icon, title, brand name, text, main image, call-to-action and
     * two logo images. AdvItemHolder_ViewBinding fills them.
     */
    class AdvItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.native_icon_image)
        ImageView ivIconImg;
        @BindView(R.id.native_title)
        TextView tvTitle;
        @BindView(R.id.native_brand_name)
        TextView tvBrandName;
        @BindView(R.id.native_text)
        TextView tvText;
        @BindView(R.id.native_main_image)
        ImageView ivMainImg;
        @BindView(R.id.native_cta)
        TextView tvCta;
        @BindView(R.id.native_baidulogo)
        ImageView ivBaiduLogo;
        @BindView(R.id.native_adlogo)
        ImageView ivAdLogo;
        private CenterItemClickListener clickListener;

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }

        protected AdvItemHolder() {
            super(null);
        }

    }

}
