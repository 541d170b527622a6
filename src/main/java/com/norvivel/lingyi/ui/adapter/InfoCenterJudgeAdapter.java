/*
 * Shows comment notifications in a RecyclerView using two kinds of row: a plain comment, and a
 * comment that carries a reply. getItemViewType picks the kind from each entry's reply name and
 * reply content, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it
 * from the entry at the same index in the shared dataList. Both kinds show an avatar, name, time,
 * content, a like count and the related ad, and tapping the ad block opens the ad detail screen.
 * Row taps and long presses go to a listener that each holder captures when it is created.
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
import android.text.TextUtils;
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
import com.norvivel.lingyi.model.InfoCenterJudgeEntity;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.activity.MineInfoCenterAllActivity;

import java.util.List;

public class InfoCenterJudgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String label;

    /**
     * The caller's list is used directly. A null list yields zero rows, so getItemViewType and
     * binding are never reached with it.
     */
    private List<InfoCenterJudgeEntity.InfoCenterJudgeData> dataList;
    MineInfoCenterAllActivity activity;


    public InfoCenterJudgeAdapter(Context context, String label, List<InfoCenterJudgeEntity.InfoCenterJudgeData> list) {
        this.context = context;
        this.label = label;
        this.dataList = list;
        // Requires a MineInfoCenterAllActivity context, otherwise the cast throws
        // ClassCastException. The activity runs the slide transition after an ad is opened.
        activity = (MineInfoCenterAllActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 uses the plain comment layout. Every other type, which getItemViewType returns as
        // 0, uses the reply layout.
        if (viewType == 1) {
            viewHolder = new JudgeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_info_judge, parent, false), itemClickListener);
        } else {
            viewHolder = new BackJudgeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_info_back, parent, false), itemClickListener);
        }

        return viewHolder;
    }

    /**
     * Each holder copies this value when it is created, so a listener set later reaches only
     * holders created after that.
     */
    JudgeItemListener itemClickListener;

    /**
     * Holders already created keep the listener they were given, which may be null.
     */
    public void setItemClickListener(JudgeItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the row's view and the holder's position. A long press is consumed only when a
     * listener exists.
     */
    public interface JudgeItemListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }


    @Override
    public int getItemViewType(int position) {
        // An entry is a plain comment only when both reply name and reply content are null or
        // empty. For example, an empty name with content "thanks" still makes a reply row.
        if((TextUtils.isEmpty(dataList.get(position).getReplyName()))&&(TextUtils.isEmpty(dataList.get(position).getReplyContent()))){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class decides which views get filled, and both branches read the same
        // fields of the entry at this position.
        if (holder instanceof JudgeViewHolder) {
            ((JudgeViewHolder) holder).tvName.setText(dataList.get(position).getUsername());
            ((JudgeViewHolder) holder).tvDate.setText(dataList.get(position).getTime());
            ((JudgeViewHolder) holder).tvContent.setText(dataList.get(position).getContent());
            ((JudgeViewHolder) holder).tvAdvContent.setText(dataList.get(position).getAdTitle());
            // A like count of "0" shows as blank, and any other string, such as "12", is shown as
            // it is. getLike() must not return null here.
            if (dataList.get(position).getLike().equals("0")) {
                ((JudgeViewHolder) holder).tvNum.setText("");
            } else {
                ((JudgeViewHolder) holder).tvNum.setText(dataList.get(position).getLike());
            }
            ((JudgeViewHolder) holder).llAdvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on entries without an ad id are ignored. Otherwise the id travels under
                    // the "aid" extra, and the transition call follows startActivity so it applies
                    // to that launch.
                    if (dataList.get(position).getAdId() != null) {
                        Intent intent = new Intent(context, AdvDetialWebActivity.class);
                        intent.putExtra("aid", dataList.get(position).getAdId());
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            });
            // Avatar and ad image paths are appended to a fixed base address. Each has its own
            // placeholder, which also stands in when loading fails.
            Glide.with(context).load(Uri.parse("http://app.news.example/" + dataList.get(position).getHeadimg()))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.logopugongyingtoutiao)
                    .error(R.drawable.logopugongyingtoutiao)
                    .into(((JudgeViewHolder) holder).ivHeader);
            Glide.with(context).load(Uri.parse("http://app.news.example/" + dataList.get(position).getAdImg()))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ing)
                    .error(R.drawable.ing)
                    .into(((JudgeViewHolder) holder).ivAdvImg);
        } else if (holder instanceof BackJudgeViewHolder) {
            ((BackJudgeViewHolder) holder).tvJudgeName.setText(dataList.get(position).getUsername());
            ((BackJudgeViewHolder) holder).tvJudgeDate.setText(dataList.get(position).getTime());
            ((BackJudgeViewHolder) holder).tvJudgeContent.setText(dataList.get(position).getContent());
            // Same blank-for-"0" rule as the plain row, with the same requirement that the like
            // value is non-null.
            if (dataList.get(position).getLike().equals("0")) {
                ((BackJudgeViewHolder) holder).tvJudgeNum.setText("");
            } else {
                ((BackJudgeViewHolder) holder).tvJudgeNum.setText(dataList.get(position).getLike());
            }

            ((BackJudgeViewHolder) holder).llAdvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same ad-opening rule as the plain row. The position is the one captured when
                    // the row was bound.
                    if (dataList.get(position).getAdId() != null) {
                        Intent intent = new Intent(context, AdvDetialWebActivity.class);
                        intent.putExtra("aid", dataList.get(position).getAdId());
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            });
            ((BackJudgeViewHolder) holder).tvJudgeAdvCon.setText(dataList.get(position).getAdTitle());

            // Same image loading as the plain row, this time into the reply layout's views.
            Glide.with(context).load(Uri.parse("http://app.news.example/" + dataList.get(position).getHeadimg()))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.logopugongyingtoutiao)
                    .error(R.drawable.logopugongyingtoutiao)
                    .into(((BackJudgeViewHolder) holder).ivJudgeHeader);
            Glide.with(context).load(Uri.parse("http://app.news.example/" + dataList.get(position).getAdImg()))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ing)
                    .error(R.drawable.ing)
                    .into(((BackJudgeViewHolder) holder).ivJudgeAdvImg);

            // A reply name that is empty or missing drops the @name prefix and shows the reply
            // text alone.
            if (TextUtils.isEmpty(dataList.get(position).getReplyName())) {
                ((BackJudgeViewHolder) holder).tvBackName.setText(dataList.get(position).getReplyContent());
            } else {
                // Example: reply name "wang" and reply content "yes" give "@wang：yes". end becomes
                // 5, so the span covers "@wang" only.
                String text = "@" + dataList.get(position).getReplyName() + "：" + dataList.get(position).getReplyContent();
                SpannableString spannableString = new SpannableString(text);

                String author = "@" + dataList.get(position).getReplyName();
                int start = 0;
                int end = author.length();

                // The span recolors the name without an underline. LinkMovementMethod routes taps
                // to it and the transparent highlight hides the press, but its onClick does
                // nothing.
                spannableString.setSpan(new MentionSpan("#2C82BE"), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((BackJudgeViewHolder) holder).tvBackName.setText(spannableString);
                ((BackJudgeViewHolder) holder).tvBackName.setMovementMethod(LinkMovementMethod.getInstance());
                ((BackJudgeViewHolder) holder).tvBackName.setHighlightColor(Color.parseColor("#00000000"));
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no other method reads the list in that case.
        return dataList != null ? dataList.size() : 0;
    }


    // ViewHolder 评价
    class JudgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.iv_judge_header)
        ImageView ivHeader;
        @BindView(R.id.iv_judge_advImg)
        ImageView ivAdvImg;

        @BindView(R.id.tv_judge_name)
        TextView tvName;
        @BindView(R.id.tv_judge_date)
        TextView tvDate;
        @BindView(R.id.iv_judge_good)
        ImageView ivGood;
        @BindView(R.id.tv_judge_num)
        TextView tvNum;
        @BindView(R.id.tv_judge_content)
        TextView tvContent;
        @BindView(R.id.tv_judge_advContent)
        TextView tvAdvContent;
        @BindView(R.id.ll_adv_item)
        LinearLayout llAdvItem;
        private JudgeItemListener listener;

        /**
         * Binds the views, then registers itself for both click and long click on the whole row.
         */
        public JudgeViewHolder(View itemView, JudgeItemListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press. With no listener it returns false, so the
            // press is not consumed.
            if (null != listener) {
                listener.onItemLongClick(v, getPosition());
                return true;
            }
            return false;
        }
    }

    // 回复
    class BackJudgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.iv_judge_header)
        ImageView ivJudgeHeader;
        @BindView(R.id.tv_judge_name)
        TextView tvJudgeName;
        @BindView(R.id.tv_judge_date)
        TextView tvJudgeDate;

        @BindView(R.id.tv_judge_content)
        TextView tvJudgeContent;
        @BindView(R.id.iv_judge_good)
        ImageView ivJudgeGood;
        @BindView(R.id.tv_judge_num)
        TextView tvJudgeNum;
        @BindView(R.id.iv_judge_advImg)
        ImageView ivJudgeAdvImg;
        @BindView(R.id.tv_judge_advContent)
        TextView tvJudgeAdvCon;
        @BindView(R.id.tv_back_name)
        TextView tvBackName;
        @BindView(R.id.ll_adv_item)
        LinearLayout llAdvItem;

        private JudgeItemListener listener;

        /**
         * Same wiring as JudgeViewHolder, but for the reply layout with its extra tvBackName view.
         */
        public BackJudgeViewHolder(View itemView, JudgeItemListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (null != listener) {
                // Passes the row's view and position, then consumes the long press.
                listener.onItemLongClick(v, getPosition());
                return true;
            }
            return false;
        }
    }

    /**
     * Draws the mention in the given color with no underline. Tapping it does nothing.
     */
    private class MentionSpan extends ClickableSpan {
        String colorHex;

        public MentionSpan(String colorHex) {
            this.colorHex = colorHex;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The hex string is parsed on every draw, and an invalid string would throw
            // IllegalArgumentException.
            ds.setColor(Color.parseColor(colorHex));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }
}
