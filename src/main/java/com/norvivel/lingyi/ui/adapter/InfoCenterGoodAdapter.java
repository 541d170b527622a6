/*
 * Shows like notifications as RecyclerView rows. Each row has the liker's avatar, name and time,
 * the liked ad's image and title, and the comment text led by a colored @name. onCreateViewHolder
 * inflates a single row layout, ButterKnife fills the holder's fields, and onBindViewHolder fills
 * them from the entry at the same index in the shared dataList. Tapping the ad block opens the ad
 * detail screen through the hosting activity, with a slide animation.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.model.InfoCenterGoodEntity;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.activity.MineInfoCenterAllActivity;

import java.util.List;

public class InfoCenterGoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String label;

    /**
     * This is the caller's list itself, not a copy. A null list yields zero rows.
     */
    private List<InfoCenterGoodEntity.InfoCenterGoodData> dataList;
    MineInfoCenterAllActivity activity;
    public InfoCenterGoodAdapter(Context context, String label, List<InfoCenterGoodEntity.InfoCenterGoodData> list) {
        this.context = context;
        this.label = label;
        this.dataList = list;
        // The context must be a MineInfoCenterAllActivity or this cast throws ClassCastException.
        // The activity is kept so the ad click handler can call overridePendingTransition.
        activity = (MineInfoCenterAllActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row uses the same layout. Each holder receives whatever
        // itemClickListener holds at the moment it is created.
        return new GoodViewHolder(LayoutInflater.from(context).inflate(R.layout.item_info_good, parent, false),itemClickListener);
    }

    /**
     * Passed into each new holder, which calls it only when it is non-null.
     */
    GoodItemClickListener itemClickListener;



    public interface GoodItemClickListener {
        void onItemClick(View view, int postion);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so the recycled pool only hands a holder back
        // to a row with the same index.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only GoodViewHolder rows are filled; any other holder is left as it is.
        if (holder instanceof GoodViewHolder) {
            ((GoodViewHolder) holder).tvJudgeName.setText(dataList.get(position).getLikeUserName());
            ((GoodViewHolder) holder).tvJudgeDate.setText(dataList.get(position).getTime());
            ((GoodViewHolder) holder).tvJudgeAdvContent.setText(dataList.get(position).getAdTitle());

            ((GoodViewHolder) holder).llAdvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on entries without an ad id do nothing. Otherwise the id is sent to the
                    // detail screen under the "aid" extra, and the transition is applied right
                    // after startActivity so that it affects this launch.
                    if (dataList.get(position).getAdId() != null) {
                        Intent intent = new Intent(context, AdvDetialWebActivity.class);
                        intent.putExtra("aid", dataList.get(position).getAdId());
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            });
            // Both image paths are appended to a fixed base address. The drawable shows while
            // loading and also on failure, and centerCrop fills the view.
            Glide.with(context).load(Uri.parse("http://app.news.example/" + dataList.get(position).getLikeHeadImg()))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.logopugongyingtoutiao)
                    .error(R.drawable.logopugongyingtoutiao)
                    .into(((GoodViewHolder) holder).ivJudgeHeader);
            Glide.with(context).load(Uri.parse("http://app.news.example/" + dataList.get(position).getAdImg()))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ing)
                    .error(R.drawable.ing)
                    .into(((GoodViewHolder) holder).ivJudgeAdvImg);
            // Example: username "li" and comment "ok" give "@li：ok". A full-width colon separates
            // the name from the comment.
            String text = "@" + dataList.get(position).getUsername() + "：" + dataList.get(position).getComment();
            SpannableString spannableString = new SpannableString(text);

            String author = "@" + dataList.get(position).getUsername();
            int start = 0;
            // For "@li", end is 3, so the span covers exactly the @name and stops before the
            // colon.
            int end = author.length();

            // INCLUSIVE_EXCLUSIVE widens the span for text inserted at its start but not at its
            // end. LinkMovementMethod, set just below, lets the span receive taps, and the fully
            // transparent highlight hides the press.
            spannableString.setSpan(new MentionSpan("#2C82BE"), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ((GoodViewHolder) holder).tvJudgeContent.setText(spannableString);
            ((GoodViewHolder) holder).tvJudgeContent.setMovementMethod(LinkMovementMethod.getInstance());
            ((GoodViewHolder) holder).tvJudgeContent.setHighlightColor(Color.parseColor("#00000000"));

        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (dataList != null) {
            // Logs the size on every call, and RecyclerView asks for the count often.
            Logger.info("mList的长度" + dataList.size());
            size = dataList.size();
        }
        return size;
    }


    /**
     * Holds one row's views, which ButterKnife.bind fills, and forwards taps on the whole row to
     * the listener along with the holder's position.
     */
    class GoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_judge_header)
        ImageView ivJudgeHeader;
        @BindView(R.id.tv_judge_name)
        TextView tvJudgeName;
        @BindView(R.id.tv_judge_date)
        TextView tvJudgeDate;
        @BindView(R.id.iv_judge_advImg)
        ImageView ivJudgeAdvImg;
        @BindView(R.id.tv_judge_advContent)
        TextView tvJudgeAdvContent;
        @BindView(R.id.tv_judge_content)
        TextView tvJudgeContent;
        @BindView(R.id.ll_adv_item)
        LinearLayout llAdvItem;
        private GoodItemClickListener listener;

        public GoodViewHolder(View itemView, GoodItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Taps are ignored when the holder was created without a listener.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    private class MentionSpan extends ClickableSpan {
        String colorHex;

        public MentionSpan(String colorHex) {
            this.colorHex = colorHex;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The hex string is parsed on every draw. An invalid string would throw
            // IllegalArgumentException here.
            ds.setColor(Color.parseColor(colorHex));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }
}
