/*
 * Shows a one-to-one chat whose history comes from a remote HTTP service instead of the chat SDK's
 * stored conversation, and copies each outgoing message to that service. fetchChatList pulls one
 * server page into chatData. The first page builds the list through onMessageListInit; later pages
 * go through loadPreviousMessages, or first through loadMoreHistory when the server has
 * acknowledged messages sent here. convertToEMMessages folds chatData into historyData and turns
 * every record into an EMMessage; sent and received SDK messages are kept in pendingMessages and
 * appended on each full rebuild. The counters sentCount, pendingCount, skipCount, pageIndex and
 * subPageIndex keep server paging aligned with messages sent during the session.
 */
package com.norvivel.lingyi.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.ChatMessageEntity;
import com.norvivel.lingyi.model.ChatMessageEntity.ChatMessageData;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.FileUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.a.Compressor;
import com.norvivel.lingyi.tools.a.DownloadListener2;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.engine.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the EaseUI chat fragment and overrides its loading, sending and refresh hooks; as an
 * EMMessageListener it also receives SDK message callbacks, of which only onMessageReceived
 * changes the list.
 */
public class ChatFragment2 extends EaseChatFragment implements EMMessageListener {

    /**
     * Supplies the phone, password and user id used in every request body and in the profile
     * lookup.
     */
    UserPreferences userInfo;
    /**
     * Next page fetchChatList requests; starts at 1, grows by one after each accepted page and by
     * one more for every whole ten of sentCount.
     */
    private int pageIndex = 1;
    //加载更多历史消息时使，用于跟踪页数
    private int subPageIndex = 1;
    /**
     * Raw records from the latest fetch; convertToEMMessages moves them into historyData and
     * clears this list, so it holds data only between a fetch and the next conversion.
     */
    private List<ChatMessageData> chatData;
    /**
     * Accumulated server records in display order; every list rebuild starts from this list.
     */
    private List<ChatMessageData> historyData;
    /**
     * Scratch holder reused while converting; after a conversion it holds only the last message
     * built.
     */
    private EMMessage currentMessage;
    //已发送、尚未折算进页码的消息数
    private int sentCount;
    //已发送、尚待从服务端补回的消息数
    private int pendingCount;
    /**
     * Every message sent or received in this session, appended after the converted history on each
     * rebuild so it stays visible.
     */
    private List<EMMessage> pendingMessages;
    private List<EMMessage> messageBuffer;
    //由于除去已经被发布消息的条数，为了从服务端加载消息时跳到相应条数
    private int skipCount;
    //发送图片
    private File imageFile;
    /**
     * Set once an empty page arrives; from then on fetch and sub-page responses add no data.
     */
    private Boolean historyEnded;
    /**
     * Records taken from the current sub-page in loadMoreHistory: 10, or whatever pendingCount
     * remains.
     */
    private int loadCount;
    //列表刷新提醒到底，只是标志位
    private Boolean showNoMoreToast;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("我注册消息坚挺了");
    }

    /**
     * Resets all lists and counters before fetchChatList runs, because that request's callbacks
     * read and update them.
     */
    @Override
    protected void initView() {
        super.initView();
        userInfo = UserPreferences.getInstance(getActivity());
        chatData = new ArrayList<>();
        historyData = new ArrayList<>();
        historyEnded = false;
        sentCount = 0;
        pendingCount = 0;
        showNoMoreToast = true;
        pendingMessages = new ArrayList<EMMessage>();
        messageBuffer = new ArrayList<EMMessage>();
        skipCount = 0;
        loadCount = 0;
        // The request is asynchronous; the message list is built later, in its first-page
        // callback, through onMessageListInit.
        fetchChatList();
        // Set on the EaseUI singleton, so it answers profile lookups beyond this fragment as well.
        EaseUI.getInstance().setUserProfileProvider( new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                Logger.info("username"+username);
                EaseUser user=new EaseUser(username);
                // The local user is "pgytt_" plus the stored user id; with id 42, "pgytt_42" gets
                // the stored avatar and any other name gets the fixed nickname.
                if(username.equals("pgytt_"+userInfo.getUserId())){
                    Logger.info("我进入到发送方了");
                    user.setAvatar(userInfo.getHeadImg());
                }else{
                    Logger.info("我进入到接收方了");
                    user.setNick("小秘书");
                }
                return user;
            }
        });
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        Logger.info("我收到消息了");
        for (EMMessage message : messages) {
            String username = null;
            // 群组消息
            if (message.getChatType() == EMMessage.ChatType.GroupChat
                    || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
                Logger.info("我在第一个if");
            } else {
                // 单聊消息
                username = message.getFrom();
                Logger.info("我在第二个if");
            }

            // For each incoming message the whole list is rebuilt: unconverted chatData is merged
            // first, the message joins pendingMessages, and the list refreshes scrolled to the
            // last row. A batch of n messages rebuilds n times.
            List<EMMessage> newMessageList = convertToEMMessages(historyData);
            pendingMessages.add(message);
            newMessageList.addAll(pendingMessages);
            messageList.refreshSelectLast(newMessageList);
            Logger.info("我在刷新消息这里");
            // Alerts once per message, not once per batch.
            EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        Logger.info("我收到消息了");
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> message) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

    @Override
    protected void onConversationInit() {
    }

    /**
     * Runs from the first-page callback in fetchChatList rather than at view setup. A conversion
     * failure is logged and leaves an empty list instead of stopping initialization.
     */
    @Override
    protected void onMessageListInit() {
        List<EMMessage> newMessageList = new ArrayList<>();
            try {
                 newMessageList = convertToEMMessages(historyData);
            }catch(Exception e){
                Logger.info("我跑到初始化的异常来了");
            }
        messageList.init(toChatUsername, chatType, chatFragmentHelper != null ?
                chatFragmentHelper.onSetCustomChatRowProvider() : null,newMessageList);
        setListItemClickListener();
        // Touching the list hides the keyboard and the extended menu; returning false still lets
        // the list scroll.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        isMessageListInited = true;
    }


    @Override
    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchChatList();
                    }
                });
    }


    protected void loadPreviousMessages() {
        // Posted through a Handler with no delay, so the body runs on a later looper pass rather
        // than inside the caller.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Logger.info("haveMoreData"+haveMoreData+"....."+"isloading"+isloading+"......listview.position"+listView.getFirstVisiblePosition());
                // Loads only when the list is scrolled to the top, no load is running and more
                // data is expected; otherwise it takes the toast branch.
                if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                    List<EMMessage> messages = new ArrayList<>();
                    // Taken before conversion, which clears chatData. With a 10-record page and no
                    // skipped records the new records take indexes 0 to 9, so the list seeks to 9,
                    // the last newly added row.
                    int seekTo = chatData.size() - 1;
                    try {
                        Logger.info("mContent的长度"+historyData.size());
                        messages = convertToEMMessages(historyData);
                    } catch (Exception e1) {
                        Logger.info("我跑到异常者来了"+e1);
                    }
                    if (messages.size() > 0) {
                        Logger.info("我进入到刷新方法中了.");
                         messageList.refreshSeekTo(seekTo, messages);

                        // Compares the whole accumulated history, not only the new page, with
                        // pagesize; any other total turns further loading off.
                        if (historyData.size() != pagesize) {
                            haveMoreData = false;
                            Logger.info("我跑到了mContentSize!=pageSize中了");
                        }
                    } else {
                        haveMoreData = false;
                    }

                    isloading = false;
                } else {

                    if(!showNoMoreToast){
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
                    }

                    showNoMoreToast=false;
                }
                // Runs on both branches, so the pull-to-refresh spinner always stops here.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 0);
    }

    /**
     * 转换服务器端消息格式到EM消息格式
     */
    private List<EMMessage> convertToEMMessages(List<ChatMessageData> mContent) {
        // Also changes its argument: every caller passes historyData, which grows by the newly
        // merged records.
        List<EMMessage> mContentEM = new ArrayList<>();
        if (chatData.size() > 0) {
            // Records before skipCount are left out, and each kept record is inserted at the
            // front, so the page ends up reversed. Example: skipCount 3 and a page of 10 insert
            // records 3 to 9, with record 9 at index 0 and record 3 at index 6, ahead of the older
            // history.
            for (int k = skipCount; k < chatData.size(); k++) {
                    mContent.add(0, chatData.get(k));
                    // A record with empty content is removed right after insertion, so it never
                    // reaches the list.
                    if (mContent.get(0).getContent().isEmpty()) {
                      mContent.remove(0);
                   }
            }
        }
        // Clearing makes the merge one-shot; a second call without a new fetch only rebuilds from
        // historyData.
        chatData.clear();
        Logger.info("contentsize"+mContent.size());
        for (int i = 0; i < mContent.size(); i++) {

            // Sponsor "u" records are built as outgoing (type "1" text, anything else image); all
            // others as incoming (type "1" or "3" text, anything else image).
            if(mContent.get(i).getSponsor().equals("u")){
                Logger.info("发送类型"+ mContent.get(i).getType());
                if(mContent.get(i).getType().equals("1")){
                    Logger.info("发送的是文本1"+ mContent.get(i).getContent());
                    // Marked SUCCESS so the list treats it as already sent rather than waiting on
                    // a send.
                    currentMessage = EMMessage.createTxtSendMessage(mContent.get(i).getContent(), "A1");
                    currentMessage.setStatus(EMMessage.Status.SUCCESS);

                    mContentEM.add(currentMessage);
                }else{
                    Logger.info("发送的是图片1" + "http://chat-server.example"+mContent.get(i).getContent()+"......");
                    currentMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                    currentMessage.setReceipt("A1");
                    // The image body wraps a File built from a fixed host prefix plus the record's
                    // path; nothing is read from disk here.
                    File file = new File("http://chat-server.example"+mContent.get(i).getContent());
                    EMImageMessageBody body = new EMImageMessageBody(file);
                    currentMessage.addBody(body);
                    Logger.info("getbody"+currentMessage.getBody().toString());
                    currentMessage.setStatus(EMMessage.Status.SUCCESS);
                    mContentEM.add(currentMessage);
                }
            }else{
                if(mContent.get(i).getType().equals("1")||mContent.get(i).getType().equals("3")){
                    Logger.info("发送的是文本2");
                    // Built as a send message, then turned into an incoming one by setting
                    // direction RECEIVE and sender "A1", with the local "pgytt_" user as
                    // recipient.
                    currentMessage = EMMessage.createTxtSendMessage(mContent.get(i).getContent(), "pgytt_"+userInfo.getUserId());
                    currentMessage.setStatus(EMMessage.Status.SUCCESS);
                    currentMessage.setDirection(EMMessage.Direct.RECEIVE);
                    currentMessage.setFrom("A1");
                    mContentEM.add(currentMessage);
                }else{
                    Logger.info("发送的是图片2");
                    currentMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                    currentMessage.setReceipt("pgytt_"+userInfo.getUserId());
                    File file = new File("http://chat-server.example/"+mContent.get(i).getContent());
                    EMImageMessageBody body = new EMImageMessageBody(file);
                    currentMessage.addBody(body);
                    currentMessage.setDirection(EMMessage.Direct.RECEIVE);

                    currentMessage.setStatus(EMMessage.Status.SUCCESS);
                    currentMessage.setFrom("A1");
                    mContentEM.add(currentMessage);
                }
            }

        }
        // Each call builds fresh EMMessage objects, so every refresh replaces the previous objects
        // with new ones.
        return mContentEM;
    }

    @Override
    protected void sendTextMessage(String content) {
        // Mentions go through the base sendAtMessage; both branches also post the text to the
        // server, which bumps sentCount and pendingCount on success.
        if (EaseAtMessageHelper.get().containsAtUsername(content)) {
            sendAtMessage(content);
            postChatMessage("1", content);
        } else {
            // Empty text is ignored only on the non-mention branch.
            if (!content.isEmpty()) {
                    EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
                List<EMMessage> newMessageList=convertToEMMessages(historyData);
                Logger.info("List长度"+newMessageList.size());
                //将急需发送的信息存储到缓冲器中。
                pendingMessages.add(message);
                newMessageList.addAll(pendingMessages);
                Logger.info("List长度"+newMessageList.size());
                // The full rebuilt list goes with the message, so the display shows history plus
                // every pending message.
                sendMessage(message,newMessageList);
                postChatMessage("1", content);
            }
        }
    }

    @Override
    public void sendImage(Intent data) {
        Logger.info("我在sendImage");
        Logger.info(String.valueOf(data.getExtras()));
        List<Uri> result = PicturePickerUtils.obtainResult(data);
        String path = FileUtils.getPathFromUri(getActivity(), result.get(0));
        Logger.info(path);
        //数字表示压缩的等级
        Compressor.with(getActivity())
                .load(new File(path))
                .setCompressLevel(3)
                .setListener(
                        new DownloadListener2() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File result) {
                                Logger.info("我在onSuccess方法中");
                                // postChatMessage("2") reads this field, so it must be set before
                                // that call.
                                imageFile = result;
                                postChatMessage("2", null);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // A compression failure is only logged; nothing is uploaded or
                                // shown.
                                Logger.info("" + e);
                            }
                        }
                ).launch();
    }

    @Override
    protected void sendPicByUri(Intent result) {

        String[] filePathColumn = {ImageColumns.DATA};
        Uri uri = PicturePickerUtils.obtainResult(result).get(0);
        Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            // The literal text "null" is treated the same as a missing path.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(picturePath);
        } else {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(file.getAbsolutePath());
        }

    }

    @Override
    protected void sendImageMessage(String imagePath) {
        // Unlike text sending, nothing is posted to the server here.
        if (!imagePath.isEmpty()) {
            EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUsername);
            List<EMMessage> newMessageList = convertToEMMessages(historyData);
            // Marked SUCCESS before sendMessage, matching how history records are shown.
            message.setStatus(EMMessage.Status.SUCCESS);
            pendingMessages.add(message);
            newMessageList.addAll(pendingMessages);
            sendMessage(message, newMessageList);
        }
    }


    /**
     * Posts one chat record with the login fields in the JSON "data" parameter: type "1" carries
     * the text, type "2" uploads imageFile as the multipart field "img".
     */
    private void postChatMessage(final String type, String contentText) {
        RequestCall mBuild = null;
        if (type.equals("1")) {
            if (!contentText.isEmpty()) {
                Logger.info("我正在发送消息");
                Map<String, String> content = new HashMap<>();
                content.put("userTel", userInfo.getUserTel());
                content.put("userPass", userInfo.getUserPass());
                content.put("chatsType", "1");
                content.put("chatsContent", contentText);
                mBuild = OkHttpUtils
                        .post()
                        .url("https://chat-server.example/mo/user/chat/add")
                        .addParams("data", JsonRequestBuilder.mapToJson(content))
                        .build();
            } else {
                return;
            }
        } else if (type.equals("2")) {
            // Only a non-empty compressed file is uploaded.
            if (imageFile != null && imageFile.length() > 0) {
                Logger.info("我正在发送图片");
                Map<String, String> content2 = new HashMap<>();
                content2.put("userTel", userInfo.getUserTel());
                content2.put("userPass", userInfo.getUserPass());
                content2.put("chatsType", "2");
                mBuild = OkHttpUtils
                        .post()
                        .url("https://chat-server.example/mo/user/chat/add")
                        .addFile("img", "img.jpg", imageFile)
                        .addParams("data", JsonRequestBuilder.mapToJson(content2))
                        .build();
            } else {
                ToastUtil.showToast(getActivity(), "请选择图片");
            }
        }

        // Both message types share this callback; only acknowledged posts change the paging
        // counters.
        mBuild.execute(new DeviceUtils.ResultCallback<NormalEntity>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                ToastUtil.showToast(getActivity(), "网络故障" + e);
                Logger.info("网络故障"+e+"........");
            }

            @Override
            public NormalEntity parseNetworkResponse(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onResponse(NormalEntity response) {
                handleResponse(response);
            }

            public NormalEntity parseResponse(Response response) throws IOException {
                String jsonString = response.body().string().trim();
                Gson gson = new Gson();
                return gson.fromJson(jsonString, NormalEntity.class);
            }

            public void handleResponse(NormalEntity normalData) {
                String messageCode = normalData == null ? null : normalData.getCode();
                // Requires code "200" and non-null data. Each acknowledged post adds one to both
                // counters, so three acknowledged sends make both 3, which the next fetch uses to
                // shift pages and to re-read records.
                if ("200".equals(messageCode) && normalData.getData() != null) {
                    sentCount++;
                    pendingCount++;
                }
            }
        });
    }

    @Override
    protected void emptyHistory() {
        String msg = getResources().getString(R.string.Whether_to_empty_all_chats);
        new EaseAlertDialog(getActivity(), null, msg, null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    EMClient.getInstance().chatManager().deleteConversation(toChatUsername, true);
                    historyData.clear();
                    pendingMessages.clear();
                    List<EMMessage> newMessageList = convertToEMMessages(historyData);
                    messageList.refresh(newMessageList);
                    deleteChatHistory();
                }
            }
        }, true).show();
    }


    /**
     * Sends the login JSON to the delete endpoint; only a "200" reply with data shows the success
     * toast, and errors go to the base onError alone.
     */
    private void deleteChatHistory() {
        OkHttpUtils
                .post()
                .url("https://chat-server.example/mo/user/chat/del")
                .addParams("data", JsonRequestBuilder.buildLoginJson(getActivity(), userInfo.getUserTel(), userInfo.getUserPass()))
                .build()
                .execute(new DeviceUtils.ResultCallback<NormalEntity>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public NormalEntity parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onResponse(NormalEntity response) {
                        handleResponse(response);
                    }

                    public NormalEntity parseResponse(Response response) throws IOException {
                        String jsonString = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(jsonString, NormalEntity.class);
                    }

                    public void handleResponse(NormalEntity response) {
                        String messageCode = response == null ? null : response.getCode();
                        if ("200".equals(messageCode) && response.getData() != null) {
                            ToastUtil.showToast(getActivity(), "消息删除成功");
                        }
                    }
                });
    }

    private void fetchChatList() {
        // Each ten sent messages push older records one page further back, so whole tens move
        // pageIndex and the remainder becomes skipCount. Example: sentCount 23 adds 2 to pageIndex
        // and leaves skipCount 3 and sentCount 3. sentCount 7 leaves pageIndex alone and sets
        // skipCount to 7.
        if (sentCount > 0) {
            //根据已发送条数调整页码和偏移
            if (sentCount >= 10) {
                int div = sentCount / 10;
                for (int i = 0; i < div; i++) {
                    pageIndex++;
                }
                skipCount = sentCount - div * 10;
                sentCount = skipCount;
            } else {
                skipCount = sentCount;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("userTel", userInfo.getUserTel());
        params.put("userPass", userInfo.getUserPass());
        params.put("page", pageIndex + "");
        OkHttpUtils
                .post()
                .url("https://chat-server.example/mo/user/chat/list")
                .addParams("data", JsonRequestBuilder.mapToJson(params))
                .tag(this)
                .build()
                .execute(new DeviceUtils.ResultCallback<ChatMessageEntity>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        ToastUtil.showToast(getActivity(), "网络故障");
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public ChatMessageEntity parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onResponse(ChatMessageEntity response) {
                        handleResponse(response);
                    }

                    public ChatMessageEntity parseResponse(Response response) throws IOException {
                        String jsonString = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(jsonString, ChatMessageEntity.class);
                    }

                    public void handleResponse(ChatMessageEntity response) {
                        String messageCode = response == null ? null : response.getCode();
                        // Any other code changes nothing, and the refresh spinner is not stopped
                        // on this path.
                        if ("200".equals(messageCode)) {
                            // A non-empty page is accepted only while historyEnded is false; after
                            // that every reply takes the end branch.
                            if (response.getData().size() > 0 && !historyEnded) {
                                //获得消息的实时结果
                                List<ChatMessageData> dataZaiXian = response.getData();
                                chatData.addAll(dataZaiXian);
                                haveMoreData = true;
                                Logger.info("page的长度" + pageIndex);
                                // First page: advance to page 2 and build the initial list from
                                // the fetched records.
                                if (pageIndex==1) {
                                    //第一页：初始化消息列表
                                    pageIndex++;
                                    onMessageListInit();
                                } else {
                                    //有已发送的消息时，先从服务端取回这些消息。
                                    if (pendingCount > 0) {
                                        loadMoreHistory();
                                    } else {
                                        pageIndex++;
                                        loadPreviousMessages();
                                    }
                                }
                            } else {
                                //服务端没有更多数据或已加载完时结束加载。
                                Logger.info("page的长度" + pageIndex);
                                // An empty page ends history for good; loadPreviousMessages then
                                // stops the spinner and, after the first time, shows the toast.
                                haveMoreData = false;
                                historyEnded = true;
                                loadPreviousMessages();
                            }
                        }
                    }
                });
    }


    /**
     * Re-reads pages from subPageIndex 1 to collect records for messages acknowledged by the
     * server: from each page it takes up to 10, starting at its front, and appends them in reverse
     * to the end of historyData. The page fetched by fetchChatList stays in chatData until
     * loadPreviousMessages merges it.
     */
    private void loadMoreHistory() {
        Map<String, String> params = new HashMap<>();
        params.put("userTel", userInfo.getUserTel());
        params.put("userPass", userInfo.getUserPass());
        params.put("page", subPageIndex + "");
        OkHttpUtils
                .post()
                .url("https://chat-server.example/mo/user/chat/list")
                .addParams("data", JsonRequestBuilder.mapToJson(params))
                .tag(this)
                .build()
                .execute(new DeviceUtils.ResultCallback<ChatMessageEntity>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        ToastUtil.showToast(getActivity(), "网络故障");
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public ChatMessageEntity parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onResponse(ChatMessageEntity response) {
                        handleResponse(response);
                    }

                    public ChatMessageEntity parseResponse(Response response) throws IOException {
                        String jsonString = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(jsonString, ChatMessageEntity.class);
                    }

                    public void handleResponse(ChatMessageEntity response) {
                        String messageCode = response == null ? null : response.getCode();
                        // A failing or empty reply stops the chain silently and leaves
                        // pendingCount unchanged.
                        if ("200".equals(messageCode) && response.getData().size() > 0 && !historyEnded) {
                            //获得消息的实时结果
                            List<ChatMessageData> dataZaiXian = response.getData();
                            // Example: pendingCount 13 takes 10 records from sub-page 1, leaving
                            // 3, then 3 from sub-page 2, leaving 0.
                            if (pendingCount >= 10) {
                                pendingCount = pendingCount - 10;
                                subPageIndex++;
                                loadCount = 10;
                            } else {
                                loadCount = pendingCount;
                                pendingCount = 0;
                            }
                            for (int i = 0; i < loadCount; i++) {
                                // Record loadCount-1 is appended first and record 0 last, so the
                                // earliest record on the page ends up at the bottom.
                                historyData.add(dataZaiXian.get(loadCount - i - 1));
                            }
                            // Recurses one sub-page at a time until the count reaches zero, then
                            // advances the main page and shows the merged history.
                            if (pendingCount > 0) {
                                loadMoreHistory();
                            } else {
                                pageIndex++;
                                loadPreviousMessages();
                                // Reset so the next round of re-reading starts again at the first
                                // page.
                                subPageIndex = 1;
                            }
                        }
                    }
                });
    }


    @Override
    protected void selectPicFromLocal() {
        Picker.from(this)
                .count(1)
                .enableCamera(false)
                .setEngine(new GlideEngine())
                .forResult(1000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("我Destory了");
           // Cancels the list requests tagged with this fragment so their callbacks do not touch a
           // destroyed view; the post and delete requests carry no tag and keep running.
           OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("我pause了");
    }
    @Override
    public void onStop() {
        super.onStop();
        Logger.info("我stop了");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with this slide pair after the base handling.
        getActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
