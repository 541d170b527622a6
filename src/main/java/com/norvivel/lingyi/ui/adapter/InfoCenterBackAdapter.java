/*
 * Shows reply entries in a RecyclerView, one item_info_back row each. A row holds the replier's
 * name, time, text and avatar, a like count and icon, the related ad's image and title, and a line
 * that may start with a colored "@name". Tapping the ad area opens the ad detail screen with a
 * slide transition on the activity. The context must be a MineInfoCenterAllActivity, because the
 * constructor casts it.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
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
import com.norvivel.lingyi.model.InfoCenterBackEntity;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.activity.MineInfoCenterAllActivity;
import com.norvivel.lingyi.ui.fragment.InfoCenterBackFrag;

import java.util.List;

public class InfoCenterBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<InfoCenterBackEntity.InfoCenterBackData> items;
    private Context context;
    private String title;
    InfoCenterBackFrag fragment;
    MineInfoCenterAllActivity activity;

    public InfoCenterBackAdapter(Context context, String title, List<InfoCenterBackEntity.InfoCenterBackData> items, InfoCenterBackFrag fragment) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.fragment = fragment;
        // Throws ClassCastException unless the context is a MineInfoCenterAllActivity. The
        // activity is kept so the transition can be set after the detail screen starts.
        this.activity = (MineInfoCenterAllActivity) context;
    }

    public interface BackItemClickListener {          //条目点击监听接口，定义了onItemClick方法
        public void onItemClick(View v, int position);
    }

    /**
     * Passed to each holder when it is created, so a listener set later is not seen by holders
     * that already exist.
     */
    BackItemClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_info_back, parent, false), clickListener);
    }

    public void setClickListener(BackItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type. onCreateViewHolder ignores the type and always
        // builds a BackViewHolder.
        return position;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BackViewHolder) {
            ((BackViewHolder) holder).tvJudgeName.setText(items.get(position).getReplyName());
            ((BackViewHolder) holder).tvJudgeDate.setText(items.get(position).getTime());
            ((BackViewHolder) holder).tvJudgeContent.setText(items.get(position).getReplyContent());
            // A like value of "0" shows an empty count, and any other string, such as "5", is
            // shown as is. getLike must not return null.
            if (items.get(position).getLike().equals("0")) {
                ((BackViewHolder) holder).tvJudgeNum.setText("");
            } else {
                ((BackViewHolder) holder).tvJudgeNum.setText(items.get(position).getLike());
            }
            ((BackViewHolder) holder).tvJudgeAdvCon.setText(items.get(position).getAdTitle());
            // Only the exact string "true" picks the fabulous icon and the goodpoint text color.
            // Anything else, including "True" or "false", gets the goodpoint icon and the red text
            // color.
            if (items.get(position).getCanLike().equals("true")) {
                ((BackViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.fabulous);
                ((BackViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_goodpoint_color));
            } else {
                ((BackViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.goodpoint);
                ((BackViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_red_color));
            }
            ((BackViewHolder) holder).llAdvItem.setOnClickListener(new View.OnClickListener() {
                // The handler reads items at the position captured at bind time, not the holder's
                // current position.
                @Override
                public void onClick(View v) {
                    // Only rows with an ad id open the detail page, and
                    // fragment.dispatchVisibility runs before the activity starts.
                    if (items.get(position).getAdId() != null) {
                        fragment.dispatchVisibility();
                        // The ad id is passed to AdvDetialWebActivity under the extra key "aid".
                        Intent intent = new Intent(context, AdvDetialWebActivity.class);
                        intent.putExtra("aid", items.get(position).getAdId());
                        context.startActivity(intent);
                        // overridePendingTransition applies to the start that was just made, so it
                        // has to come after startActivity.
                        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left); //右进左出效果
                    }
                }
            });

            // The avatar path is added to the host prefix. The logo drawable shows while the image
            // loads or if it fails.
            Glide.with(context)
                    .load(Uri.parse("http://content.example/" + items.get(position).getReplyUserImg()))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.logopugongyingtoutiao)
                    .error(R.drawable.logopugongyingtoutiao)
                    .into((((BackViewHolder) holder).ivJudgeHeader));
            Glide.with(context)
                    .load(Uri.parse("http://content.example/" + items.get(position).getAdImg()))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ing)
                    .error(R.drawable.ing)
                    .into((((BackViewHolder) holder).ivJudgeAdvImg));


            // An empty username shows the content alone. Otherwise the line becomes
            // "@name：content" with only "@name" styled. getUsername must not return null.
            if (items.get(position).getUsername().equals("")) {

                ((BackViewHolder) holder).tvBackName.setText(items.get(position).getContent());
            } else {
                // Example: username "amy" and content "ok" give "@amy：ok". author is "@amy",
                // length 4, so the span covers characters 0 to 3 and leaves the full-width colon
                // plain. LinkMovementMethod is set so the span receives taps, and a fully
                // transparent highlight hides the press highlight.
                SpannableString spannableString = new SpannableString("@" + items.get(position).getUsername() + "：" + items.get(position).getContent());
                String author = "@" + items.get(position).getUsername();
                spannableString.setSpan(//作为设置前景色引用该对象。
                        new ColorClickableSpan("#2C82BE"),//提供所需风格的字符样式
                        0, author.length(),
                        //setSpan的标志：Spannable.SPAN_INCLUSIVE_EXCLUSIVE标记在起始处插入的文本应用该样式，在末尾插入的不应用
                        SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                ((BackViewHolder) holder).tvBackName.setText(spannableString);
                ((BackViewHolder) holder).tvBackName.setMovementMethod(LinkMovementMethod.getInstance());
                ((BackViewHolder) holder).tvBackName.setHighlightColor(Color.parseColor("#00000000"));
            }

        }
    }


    @Override
    public int getItemCount() {
        if (items != null) {
            // Logs the list size on every call, and a null list gives zero rows.
            Logger.info("mList的长度" + items.size());
            return items.size();
        } else {
            return 0;
        }
    }

    private class ColorClickableSpan extends ClickableSpan {
        // 支持直接赋值格式的字符串，比如"#666699"
        String color;

        public ColorClickableSpan(String color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // color must be in a form such as "#RRGGBB".
            ds.setColor(Color.parseColor(color));
            ds.setUnderlineText(false); // Remove underline
        }

        @Override
        public void onClick(View widget) {
        }
    }


    /**
     * Holder for one reply row. ButterKnife fills its fields in the constructor, and a tap on the
     * whole row goes to the listener it was created with, if there is one.
     */
    class BackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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
        private BackItemClickListener clickListener;

        public BackViewHolder(View view, BackItemClickListener clickListener) {
            super(view);
            // This must run before onBindViewHolder reads any field.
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
}
