/*
 * Feeds a list of comments into a RecyclerView, picking one of two row layouts per item and wiring
 * each row's like button and reply link. getItemViewType picks a plain row when the item has no
 * reply images and a reply row otherwise. onCreateViewHolder maps that type to JudgeViewHolder or
 * BackViewHolder, and onBindViewHolder fills the matching fields. A like tap posts to the server
 * through likeComment, whose callback updates both the row's views and the backing list item, so a
 * later rebind shows the new state. Every like request is tagged with the adapter, and
 * onDetachedFromRecyclerView cancels them all.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.DirectJudgeEntity;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.ui.activity.BackDetialActivity;
import com.norvivel.lingyi.ui.activity.JudgeDetialActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JudgeDetialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * likeComment writes the new like count and the canLike flag back into these items, so a
     * rebind reflects a successful like.
     */
    private List<DirectJudgeEntity.DirectJudgeDate> data;
    private UserPreferences userManager;
    /**
     * The constructor casts its context to this type, so the adapter must be created by a
     * JudgeDetialActivity. It is used to start screens with transitions, hide the input bar and
     * remove a comment.
     */
    JudgeDetialActivity activity;
    /**
     * Sent to the reply screen as the aid extra, together with the tapped comment's cid.
     */
    private String articleId;
    public JudgeDetialAdapter(Context context, List<DirectJudgeEntity.DirectJudgeDate> data,String articleId) {
        super();
        this.context = context;
        this.data = data;
        this.articleId = articleId;
        userManager = UserPreferences.getInstance(context);
        activity = (JudgeDetialActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for items without reply images; every other type gets
        // the reply layout.
        if (viewType == 0) {
            return new JudgeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_judge_detial, parent, false), itemListener);
        } else {
            return new BackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_judge_detialback, parent, false), itemListener);
        }

    }



    /**
     * item点击监听
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    /**
     * Handed to each holder when the holder is created, so setItemListener must be called before
     * rows are built. Holders created earlier keep the listener they were given, which may be
     * null.
     */
    ItemClickListener itemListener;

    public void setItemListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats null as empty too. A reply row is chosen only when getReplyImg
        // has text, and onBindViewHolder relies on that when it calls contains on it.
        if (TextUtils.isEmpty(data.get(position).getReplyImg())) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof JudgeViewHolder) {
            ((JudgeViewHolder) holder).tvJudgeName.setText(data.get(position).getUsername());
            ((JudgeViewHolder) holder).tvJudgeDate.setText(data.get(position).getTime());
            ((JudgeViewHolder) holder).tvJudgeContent.setText(data.get(position).getContent());
            ((JudgeViewHolder) holder).tvJudgeNum.setText(data.get(position).getLike());
            // A count of exactly "0" is shown as blank text instead of the digit.
            if (data.get(position).getLike().equals("0")){
                ((JudgeViewHolder) holder).tvJudgeNum.setText("");
            }
//            点赞
            if (data.get(position).getCanLike().equals("true")){
                ((JudgeViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.fabulous);
                ((JudgeViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_goodpoint_color));
                ((JudgeViewHolder) holder).rlJudgeGood.setOnClickListener(new View.OnClickListener() {
                    // Only rows whose canLike is "true" get this listener. The else branch shows
                    // the liked icon and makes the area unclickable. After a successful like,
                    // likeComment does the same and sets canLike to "false".
                    @Override
                    public void onClick(View view) {
                        // Only logged-in users can like; anyone else is sent to the login screen
                        // with the slide transition used throughout this adapter.
                        if (userManager.isLoggedIn()) {
                            // The holder's own views are passed so the callback restyles exactly
                            // this row; position picks the list item to update.
                            likeComment(data.get(position).getCid(), ((JudgeViewHolder) holder).ivJudgeGood, data.get(position).getLike(), ((JudgeViewHolder) holder).tvJudgeNum, ((JudgeViewHolder) holder).rlJudgeGood, position);
                        } else {
                            IntentUtil.startActivity(context, NewUserLoginActivity.class);
                            activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }

                    }
                });

            }else {
                ((JudgeViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.goodpoint);
                ((JudgeViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_red_color));
                ((JudgeViewHolder) holder).rlJudgeGood.setClickable(false);
                ((JudgeViewHolder) holder).rlJudgeGood.setFocusable(false);
            }


            // Avatar paths are relative and appended to the image host. The same drawable serves
            // as placeholder and error image, so a failed load shows the logo.
            String url = "";
            if (context != null) {
                url = "http://app.news-host.example/" + data.get(position).getHeadimg();
                Glide.with(context)
                        .load(Uri.parse(url))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.logopugongyingtoutiao)
                        .error(R.drawable.logopugongyingtoutiao)
                        .into(((JudgeViewHolder) holder).ivJudgeHeader);
            }
        } else if (holder instanceof BackViewHolder) {
            ((BackViewHolder) holder).tvJudgeName.setText(data.get(position).getUsername());
            ((BackViewHolder) holder).tvJudgeDate.setText(data.get(position).getTime());
            ((BackViewHolder) holder).tvJudgeContent.setText(data.get(position).getContent());
            ((BackViewHolder) holder).tvJudgeNum.setText(data.get(position).getLike());
            // The reply row repeats the like-count and like-button logic of the plain row, applied
            // to its own fields.
            if (data.get(position).getLike().equals("0")){
                ((BackViewHolder) holder).tvJudgeNum.setText("");
            }
            //            点赞
            if (data.get(position).getCanLike().equals("true")){
                ((BackViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.fabulous);
                ((BackViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_goodpoint_color));
                ((BackViewHolder) holder).rlJudgeGood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userManager.isLoggedIn()) {
                            likeComment(data.get(position).getCid(), ((BackViewHolder) holder).ivJudgeGood, data.get(position).getLike(), ((BackViewHolder) holder).tvJudgeNum, ((BackViewHolder) holder).rlJudgeGood, position);
                        } else {
                            IntentUtil.startActivity(context, NewUserLoginActivity.class);
                            activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    }
                });

            }else {
                ((BackViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.goodpoint);
                ((BackViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_red_color));
                ((BackViewHolder) holder).rlJudgeGood.setClickable(false);
                ((BackViewHolder) holder).rlJudgeGood.setFocusable(false);
            }

            // Logs the position and the reply count before the count is written into the reply
            // summary text.
            Logger.info("position的值"+position+"....."+"多少条回复"+data.get(position).getCountReply());
            ((BackViewHolder) holder).tvJudgeBack.setText("等人共"+data.get(position).getCountReply()+"条回复");
            String url = "";
            if (context != null) {
                url = "http://app.news-host.example/" + data.get(position).getHeadimg();
                Glide.with(context)
                        .load(Uri.parse(url))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.logopugongyingtoutiao)
                        .error(R.drawable.logopugongyingtoutiao)
                        .into(((BackViewHolder) holder).ivJudgeHeader);
            }

            Logger.info("replayImg的值" + data.get(position).getReplyImg());
            // Two reply avatars appear only when the list contains a comma. For example,
            // "a.jpg,b.jpg" fills juBackImg1 from split[0] and juBackImg2 from split[1], while
            // "a.jpg" goes to the else branch. juBackImg2 is made visible again here because a
            // recycled row may have had it hidden by that branch.
            if (data.get(position).getReplyImg().contains(",")) {
                Logger.info("我进入到两个头像里了.");
                ((BackViewHolder) holder).juBackImg2.setVisibility(View.VISIBLE);
                String[] split = data.get(position).getReplyImg().split(",");
                if (context != null) {
                    url = "http://app.news-host.example/" + split[0];
                    Glide.with(context)
                            .load(Uri.parse(url))
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.logopugongyingtoutiao)
                            .error(R.drawable.logopugongyingtoutiao)
                            .into(((BackViewHolder) holder).juBackImg1);

                    url = "http://app.news-host.example/" + split[1];
                    Glide.with(context)
                            .load(Uri.parse(url))
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.logopugongyingtoutiao)
                            .error(R.drawable.logopugongyingtoutiao)
                            .into(((BackViewHolder) holder).juBackImg2);

                }
            } else {
                // Without a comma, the whole string is one path. Hiding the second image keeps a
                // leftover avatar from a recycled row off screen.
                url = "http://app.news-host.example/" + data.get(position).getReplyImg();
                if (context != null) {
                    Glide.with(context)
                            .load(Uri.parse(url))
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.logopugongyingtoutiao)
                            .error(R.drawable.logopugongyingtoutiao)
                            .into(((BackViewHolder) holder).juBackImg1);
                }
                ((BackViewHolder) holder).juBackImg2.setVisibility(View.GONE);
            }

            ((BackViewHolder) holder).rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The input bar is hidden before leaving. The reply screen gets the article id
                    // and this comment's cid, and is started for result with request code 200 so
                    // the activity can react when it returns.
                    activity.hideInputBar();
                    Intent intent = new Intent(context, BackDetialActivity.class);
                    intent.putExtra("aid",articleId);
                    intent.putExtra("cid",data.get(position).getCid());
                    activity.startActivityForResult(intent, 200);
                    activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list on screen instead of a crash.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }
    //点赞网络请求
    private void likeComment(String cid, View ivGood, String like, TextView tvNum, View rlGood, int position) {
        // The stored credentials and the comment id are serialized to JSON and sent as a single
        // form field named data.
        Map<String, String> params = new HashMap<>();
        params.put("userTel", userManager.getUserTel());
        params.put("userPass", userManager.getUserPass());
        params.put("cid",cid);
        String url = "https://app.news-host.example/mo/comments/like";
        // Tagging with this adapter lets onDetachedFromRecyclerView cancel the request by the same
        // tag.
        OkHttpUtils.post().url(url).tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(params))
                .build().execute(new DeviceUtils.ResultCallback() {
            @Override
            public void onResponse(Object o) {
                // parseNetworkResponse returns what parseJson built, so this cast matches a
                // NormalEntity or null.
                handleResponse((NormalEntity) o);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                if (call.isCanceled()) {
                    call.cancel();
                }

                // Any request error shows the network-failure toast and logs the exception; the
                // row is left unchanged.
                ToastUtil.showToast(context, "网络故障TT");
                Logger.info("故障" + e);
            }

            public NormalEntity parseJson(Response response) throws IOException {
                // The body is read once and trimmed before Gson maps it. An empty body gives null,
                // which handleResponse treats as a network failure.
                String json = response.body().string().trim();
                Logger.info("json的值" + json);
                Gson gson = new Gson();
                return gson.fromJson(json, NormalEntity.class);
            }

            public void handleResponse(NormalEntity entity) {
                // Success requires code "200". The shown count is the like value captured at bind
                // time plus one, so "4" becomes "5". That value and canLike "false" are written
                // into the list item, so a rebind shows the liked state without refetching.
                if (entity != null && "200".equals(entity.getCode())) {
                    ToastUtil.showToast(context, "点赞成功");
                    ivGood.setBackgroundResource(R.drawable.goodpoint);
                    int likeNum = Integer.parseInt(like);
                    likeNum++;
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText(likeNum+"");
                    tvNum.setTextColor(context.getResources().getColor(R.color.text_red_color));
                    data.get(position).setLike(likeNum+"");
                    data.get(position).setCanLike("false");

                    // Disabling the area blocks further taps on this row once the like has gone
                    // through.
                    rlGood.setClickable(false);
                    rlGood.setFocusable(false);
                }else {
                    // A null entity reuses the network-failure text; otherwise the toast shows the
                    // server's code and message.
                    ToastUtil.showToast(context, entity == null ? "网络故障TT" : entity.getCode() + ":(" + entity.getMsg());
                    // Only code "400" together with the comment-missing message asks the activity
                    // to remove the comment; any other failure only shows the toast.
                    if (entity != null && entity.getCode().equals("400")&&entity.getMsg().equals("该评论不存在")){
                        Logger.info("我进入到评论不存在中");
                        activity.removeComment();
                    }
                }

            }

        });
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels every like request still pending for this adapter once the list releases it.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 创建ViewHolder
     */
    class JudgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * ButterKnife.bind fills these fields in the constructor through the matching ViewBinding
         * class, which needs them to be non-private.
         */
        @BindView(R.id.iv_judge_header)
        ImageView ivJudgeHeader;
        @BindView(R.id.tv_judge_name)
        TextView tvJudgeName;
        @BindView(R.id.tv_judge_date)
        TextView tvJudgeDate;
        @BindView(R.id.tv_judge_content)
        TextView tvJudgeContent;
        @BindView(R.id.tv_judge_num)
        TextView tvJudgeNum;
        @BindView(R.id.iv_judge_good)
        ImageView ivJudgeGood;
        @BindView(R.id.rl_judge_good)
        RelativeLayout rlJudgeGood;
        private ItemClickListener itemListener;

        public JudgeViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            // Binding must come before any field is used; onBindViewHolder assumes every field is
            // set.
            ButterKnife.bind(this, itemView);
            this.itemListener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                // Reports the holder's position at the moment of the tap.
                itemListener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true only when a listener exists marks the long press as consumed; with no
            // listener, the press is left unhandled.
            if (itemListener != null) {
                itemListener.onItemLongClick(view, getPosition());
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Holder for rows with reply images. It adds the two reply avatars, the reply count text and
     * the tappable reply area to the plain row's fields, and handles item clicks the same way.
     */
    class BackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.iv_judge_header)
        ImageView ivJudgeHeader;
        @BindView(R.id.tv_judge_name)
        TextView tvJudgeName;
        @BindView(R.id.tv_judge_date)
        TextView tvJudgeDate;
        @BindView(R.id.tv_judge_content)
        TextView tvJudgeContent;
        @BindView(R.id.tv_judge_num)
        TextView tvJudgeNum;
        @BindView(R.id.iv_judge_good)
        ImageView ivJudgeGood;
        @BindView(R.id.judge_back_img1)
        ImageView juBackImg1;
        @BindView(R.id.judge_back_img2)
        ImageView juBackImg2;
        @BindView(R.id.judge_back_back)
        TextView tvJudgeBack;
        @BindView(R.id.rl_back_detial)
        RelativeLayout rlBack;
        @BindView(R.id.rl_judge_good)
        RelativeLayout rlJudgeGood;
        private ItemClickListener itemListener;

        public BackViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemListener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                itemListener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemListener != null) {
                itemListener.onItemLongClick(view, getPosition());
                return true;
            } else {
                return false;
            }
        }
    }
}
