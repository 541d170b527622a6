/*
 * Fills a RecyclerView with one parent comment followed by its replies and lets a logged-in user
 * like any of them. Row 0 always shows parentData in MyViewHolder. Row n > 0 shows childList.get(n
 * - 1) in GrayViewHolder. A tap on a row's like area either opens the login screen or calls
 * likeComment, whose callback updates that row's views and the backing data. For the parent row it
 * also sets a result on the hosting BackDetialActivity. Requests are tagged with the adapter and
 * cancelled once it is detached from its RecyclerView.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.BackJudgeEntity;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.activity.BackDetialActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackDetialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list reference and reads it at every bind; index = adapter
     * position − 1, because row 0 belongs to the parent.
     */
    private List<BackJudgeEntity.BackJudgeData.BackJudgeChildData> childList;
    private UserPreferences session;
    /**
     * While this is null getItemCount reports no rows at all, so the replies stay hidden as well.
     */
    private BackJudgeEntity.BackJudgeData.BackJudgeParentData parentData;
    private String sourceId;
    /**
     * Handed to each holder when it is created, so a listener set after holders exist does not
     * reach those holders.
     */
    ItemClickListener listener;
    BackDetialActivity activity;

    public BackDetialAdapter(Context context, List<BackJudgeEntity.BackJudgeData.BackJudgeChildData> childList,String sourceId, BackJudgeEntity.BackJudgeData.BackJudgeParentData parentData) {
        this.context = context;
        this.childList = childList;
        this.sourceId=sourceId;
        this.parentData=parentData;
        session = UserPreferences.getInstance(context);
        // The context must be a BackDetialActivity; any other context throws ClassCastException
        // here. The activity is later used for transitions, setResult and removeComment.
        activity = (BackDetialActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1, which getItemViewType gives to position 0, inflates the parent layout;
        // every other type gets the gray reply layout.
        return viewType == 1 ? new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_judge_detial, parent, false), listener)
                : new GrayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_judge_detialgray, parent, false), listener);
    }

    /**
     * Call before the list creates its first holders; each holder copies the listener once, in its
     * constructor.
     */
    public void setListener(ItemClickListener itemListener) {
        this.listener = itemListener;
    }

    // the first row shows the parent comment, the rest show the replies
    @Override
    public int getItemViewType(int position) {
        // Type 1 picks MyViewHolder and type 2 picks GrayViewHolder in onCreateViewHolder.
        return position == 0 ? 1 : 2;
    }


    /**
     * No notify call is made here, so the caller must notify the list for the row count or row 0
     * to refresh.
     */
    public void setParentData(BackJudgeEntity.BackJudgeData.BackJudgeParentData data) {
        this.parentData = data;
    }
    /**
     * Once this runs, getItemCount drops to 0 and hides the whole list, replies included.
     */
    public void clearParentData(){
      parentData=null;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The parent row starts gray with its divider hidden. It turns transparent only when
        // parentData has a user name, so a parent that has not loaded yet shows as a gray
        // placeholder.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).vLine.setVisibility(View.GONE);
            ((MyViewHolder) holder).llItem.setBackgroundColor(context.getResources().getColor(R.color.bg_gray_color));
            Logger.info("parent的值"+parentData);
            if (parentData != null&&parentData.getFusername()!=null) {
                ((MyViewHolder) holder).llItem.setBackgroundColor(Color.TRANSPARENT);
                ((MyViewHolder) holder).tvJudgeName.setText(parentData.getFusername());
                ((MyViewHolder) holder).tvJudgeDate.setText(parentData.getFtime());
                ((MyViewHolder) holder).tvJudgeContent.setText(parentData.getFcontent());
                // A like count of exactly "0" hides the number instead of showing it.
                if (parentData.getFlike().equals("0")) {
                    ((MyViewHolder) holder).tvJudgeNum.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).tvJudgeNum.setText(parentData.getFlike());
                }
                // The flag is compared as the string "true". If set, the row shows the like-able
                // icon and takes taps. Otherwise it shows the liked look that a successful like
                // also sets, and the tap area is made non-clickable.
                if (parentData.getFcanLike().equals("true")) {
                    ((MyViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.fabulous);
                    ((MyViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_goodpoint_color));
                    ((MyViewHolder) holder).rlJudgeGood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A logged-out user is sent to the login screen with a slide
                            // transition, and no request is made.
                            if (session.isLoggedIn()) {
                                // Passes the count as it was at bind time; likeComment shows that
                                // value plus one.
                                likeComment(parentData.getFcid(), ((MyViewHolder) holder).ivJudgeGood, parentData.getFlike(), ((MyViewHolder) holder).tvJudgeNum, ((MyViewHolder) holder).rlJudgeGood,position);
                            } else {
                                IntentUtil.startActivity(context, NewUserLoginActivity.class);
                                activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            }
                        }
                    });
                } else {
                    ((MyViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.goodpoint);
                    ((MyViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_red_color));
                    ((MyViewHolder) holder).rlJudgeGood.setClickable(false);
                    ((MyViewHolder) holder).rlJudgeGood.setFocusable(false);
                }
                // Avatar address = fixed base address + the entity's relative image path. The same
                // logo drawable serves as both placeholder and error image.
                Glide.with(context).load(Uri.parse("http://service.example/"+ parentData.getFheadimg())).asBitmap().centerCrop().placeholder(R.drawable.logopugongyingtoutiao)
                        .error(R.drawable.logopugongyingtoutiao).into(((MyViewHolder) holder).ivJudgeHeader);
            }

        } else if (holder instanceof GrayViewHolder) {
            ((GrayViewHolder) holder).tvJudgeName.setText(childList.get(position - 1).getUsername());
            ((GrayViewHolder) holder).tvJudgeDate.setText(childList.get(position - 1).getTime());
            ((GrayViewHolder) holder).tvJudgeNum.setText(childList.get(position - 1).getLike());
            // A count of "0" shows an empty label here, whereas the parent row hides the view.
            if (childList.get(position - 1).getLike().equals("0")) {
                ((GrayViewHolder) holder).tvJudgeNum.setText("");
            }
            if (childList.get(position - 1).getCanLike().equals("true")) {
                ((GrayViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.fabulous);
                ((GrayViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_goodpoint_color));
                ((GrayViewHolder) holder).rlJudgeGood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (session.isLoggedIn()) {
                            // position is the value captured at bind time; likeComment uses it to
                            // pick which reply entry to update.
                            likeComment(childList.get(position - 1).getCid(), ((GrayViewHolder) holder).ivJudgeGood, childList.get(position - 1).getLike(), ((GrayViewHolder) holder).tvJudgeNum, ((GrayViewHolder) holder).rlJudgeGood,position);
                        } else {
                            IntentUtil.startActivity(context, NewUserLoginActivity.class);
                            activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    }
                });
            } else {
                ((GrayViewHolder) holder).ivJudgeGood.setBackgroundResource(R.drawable.goodpoint);
                ((GrayViewHolder) holder).tvJudgeNum.setTextColor(context.getResources().getColor(R.color.text_red_color));
                ((GrayViewHolder) holder).rlJudgeGood.setClickable(false);
                ((GrayViewHolder) holder).rlJudgeGood.setFocusable(false);
            }
            // Same avatar rule as the parent row: base address + relative path, with the logo as
            // placeholder and fallback.
            Glide.with(context).load(Uri.parse("http://service.example/" + childList.get(position - 1).getHeadimg())).asBitmap().centerCrop().placeholder(R.drawable.logopugongyingtoutiao)
                    .error(R.drawable.logopugongyingtoutiao).into(((GrayViewHolder) holder).ivJudgeHeader);
            // No reply target means the content is shown as is; otherwise a reply prefix naming
            // the target comes first.
            if (TextUtils.isEmpty(childList.get(position - 1).getReplyUserName())){
                ((GrayViewHolder) holder).tvJudgeContent.setText(childList.get(position - 1).getContent());
            }else {
                // Text = two-character prefix + "@" + target name + full-width colon + content;
                // the prefix length is why the span starts at index 2.
                SpannableString ss = new SpannableString("回复@"+childList.get(position-1).getReplyUserName()+"："+childList.get(position-1).getContent());
                String name="@"+childList.get(position-1).getReplyUserName();
                // Example: target name "ab" gives name "@ab", length 3, so the span covers indices
                // 2 to 5, exactly "@ab", in blue.
                ss.setSpan(new ColorClickableSpan("#2C82BE"),2,name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((GrayViewHolder) holder).tvJudgeContent.setText(ss);
                ((GrayViewHolder) holder).tvJudgeContent.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
                ((GrayViewHolder) holder).tvJudgeContent.setHighlightColor(Color.parseColor("#00000000"));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: with parentData set and 3 replies this returns 4; with parentData null it
        // returns 0 whatever the list holds.
        return parentData!=null&&childList.size()>=0 ? childList.size() + 1 : 0;
    }
   /**
    * Used only for its look: onClick is empty, so tapping the name does nothing beyond the
    * movement method's handling.
    */
   private class ColorClickableSpan extends ClickableSpan {
        String colorValue;
        public ColorClickableSpan(String colorValue) {
            this.colorValue = colorValue;
        }
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour string is parsed on every draw; Color.parseColor throws
            // IllegalArgumentException for text it cannot parse.
            ds.setColor(Color.parseColor(colorValue));
            ds.setUnderlineText(false);//去掉下划线
        }
    }
    /**
     * Posts the stored phone and password plus the comment id as one JSON string in the form field
     * "data". On success it updates the views passed in and the entry chosen by position:
     * parentData for 0, childList.get(position − 1) otherwise. The request is tagged with this
     * adapter so detaching can cancel it.
     */
    private void likeComment(String cid, final View imgView, final String likeCount, final TextView likeNum, final View likeView,final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", session.getUserTel());
        map.put("userPass", session.getUserPass());
        map.put("cid", cid);
        OkHttpUtils.post().url("https://service.example/mo/comments/like").tag(this).addParams("data", JsonRequestBuilder.mapToJson(map)).build().execute(new DeviceUtils.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResult((NormalEntity) response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // Turns the raw HTTP response into a NormalEntity; the library then passes that
                // object to onResponse, which casts it back.
                return parseResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                if (call.isCanceled()) {
                    call.cancel();
                }
                // Any transport failure only shows a toast; the row keeps its like-able state, so
                // the user can tap again.
                ToastUtil.showToast(context, "网络故障TT");
                Logger.info("故障" + e);
            }

            public NormalEntity parseResponse(Response response) throws IOException {
                // The body is read once as a string and trimmed before Gson maps it onto
                // NormalEntity.
                String json = response.body().string().trim();
                Logger.info("json的值" + json);
                Gson gson = new Gson();
                return gson.fromJson(json, NormalEntity.class);
            }

            public void handleResult(NormalEntity response) {
                // Only the code string "200" counts as success; a null result or any other code
                // takes the failure branch.
                if (response != null && "200".equals(response.getCode())) {
                    ToastUtil.showToast(context, "点赞成功");
                    imgView.setBackgroundResource(R.drawable.goodpoint);
                    // Example: a bind-time count of "4" becomes "5", shown in red and made visible
                    // even if the zero rule had hidden it.
                    int likes = Integer.parseInt(likeCount);
                    likes += 1;
                    likeNum.setVisibility(View.VISIBLE);
                    likeNum.setText(likes + "");
                    likeNum.setTextColor(context.getResources().getColor(R.color.text_red_color));
                    // The parent row also updates parentData and sets result 200 with "change" =
                    // true on the activity, which it returns when it finishes.
                    if(position==0){
                        int parentLikes = Integer.parseInt(parentData.getFlike());
                        Logger.info("b的值:"+parentLikes);
                        parentLikes+=1;
                        parentData.setFlike(parentLikes + "");
                        parentData.setFcanLike("false");
                        Intent intent=new Intent();
                        intent.putExtra("change",true);
                        activity.setResult(200,intent);
                    }else {
                        // Writing back to the list lets a later rebind, after scrolling or
                        // recycling, show the liked state rather than the old values.
                        childList.get(position-1).setLike(likes + "");
                        childList.get(position-1).setCanLike("false");
                    }
                    // Disables the tap area so the same comment cannot be liked twice from this
                    // row.
                    likeView.setClickable(false);
                    likeView.setFocusable(false);
                } else {
                    // The failure toast reads "code:(message)", or the network error text when
                    // there is no parsed response.
                    ToastUtil.showToast(context, response == null ? "网络故障TT" : response.getCode() + ":(" + response.getMsg());
                    // Only code "400" together with that exact message leads the activity to
                    // remove the comment with this id.
                    if (response != null && response.getCode().equals("400") && response.getMsg().equals("该评论不存在")) {
                        Logger.info("我进入到评论不存在中");
                        activity.removeComment(cid);
                    }
                }
            }
        });
    }


    /**
     * Holder for reply rows. It has the same bound views as MyViewHolder, and it forwards taps and
     * long presses on the whole row to the listener along with the row's position.
     */
    class GrayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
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
        @BindView(R.id.ll_judge_item)
        FrameLayout llItem;
        @BindView(R.id.view_judge_line)
        View vLine;
        @BindView(R.id.rl_judge_good)
        RelativeLayout rlJudgeGood;
        private ItemClickListener listener;

        public GrayViewHolder(View itemView, ItemClickListener itemListener) {
            super(itemView);
            // Must run before any field is used; it fills the @BindView fields through the
            // matching ViewBinding class.
            ButterKnife.bind(this, itemView);
            this.listener = itemListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position counts the parent as row 0, so replies report 1 to n.
                listener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                listener.onItemLongClick(view, getPosition());
                // A long press counts as handled only when a listener received it; with no
                // listener false is returned, so it stays unhandled.
                return true;
            }
            return false;
        }

    }

    /**
     * Holder for the parent row (always position 0), wired the same way as GrayViewHolder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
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
        @BindView(R.id.ll_judge_item)
        FrameLayout llItem;
        @BindView(R.id.view_judge_line)
        View vLine;
        @BindView(R.id.rl_judge_good)
        RelativeLayout rlJudgeGood;
        private ItemClickListener listener;

        public MyViewHolder(View itemView, ItemClickListener itemListener) {
            super(itemView);
            // Binds the nine views before the listener is stored and the row's click handlers are
            // set.
            ButterKnife.bind(this, itemView);
            this.listener = itemListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                listener.onItemLongClick(view, getPosition());
                return true;
            }
            return false;
        }

    }

    //设置回调监听
    public interface ItemClickListener {
        /**
         * position is the adapter position: 0 for the parent comment, n for reply childList.get(n
         * − 1).
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels every likeComment request tagged with this adapter, so no callback touches views
        // or activity data after detach.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
