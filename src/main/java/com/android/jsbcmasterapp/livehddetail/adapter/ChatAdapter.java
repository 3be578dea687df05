/*
 * RecyclerView adapter for live chat messages. A CommentBean whose uid matches the current user's
 * uid gets view type 1 and the "me" layout; every other bean gets type 0 and the "other" layout.
 * New messages arrive as JSON strings through addNewMsg, which parses each one, appends it and
 * refreshes the whole list.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassNameChatAdapter
 * @Description 聊天 adapter
 */
public class ChatAdapter extends BaseViewHolderAdapter {

    public List<CommentBean> list;
    public int ChatIsNetEase;//判读什么状态
    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        switch (viewType){
            case 0:
                // Each holder is given the adapter's current list object.
                return new ChatHolder(context, View.inflate(context,Res.getLayoutID("chatinfo_other_item"),null),list);
            case 1:
                return new ChatHolder(context, View.inflate(context,Res.getLayoutID("chatinfo_me_item"),null),list);
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {

        baseViewHolder.onUpdateUi(i,list.get(i));

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
    @Override
    public int getItemViewType(int position) {

        // A null uid is treated as another user's message and gets type 0.
        if(list.get(position).uid != null && list.get(position).uid.equals(MyApplication.getUid(""))){
            return 1;
        }else{
            return 0;
        }
    }

    public void addNewMsg(List<String> list,boolean isNetEase){

    }

    public void addNewMsg(String chat,boolean isNetEase){
        try {
            CommentBean bean = new CommentBean();
            JSONObject json = new JSONObject(chat);
            bean.userName = JsonUtils.validStringIsNull(json,"userName");
            bean.commentContent = JsonUtils.validStringIsNull(json,"message");
            bean.uid = JsonUtils.validStringIsNull(json,"userId");
            //uid为空时默认自己
            if(TextUtils.isEmpty(bean.uid) && isNetEase){
                bean.uid = MyApplication.getUid("");
            }
            String photo = JsonUtils.validStringIsNull(json,"photourls");     //图片url
            if(JsonUtils.checkStringIsNull(photo)){  // 判断是否包含图片  如果不包含图片  应该为null
                JSONArray array = new JSONArray(photo);
                for (int i = 0; i < array.length(); i++) {
                    String url = array.getString(i);
                    if(!JsonUtils.checkStringIsNull(url)){
                        continue;
                    }
                }
            }
            bean.userAvatar = JsonUtils.validStringIsNull(json,"userPortrait");
            // The list is created lazily, so messages can arrive before any list was set.
            if(list == null){
                list=new ArrayList<>();
            }
            list.add(bean);
            // This is a full refresh rather than an insert notification, so every row rebinds.
            notifyDataSetChanged();

        } catch (Exception e) {
            // Malformed JSON is logged and the message dropped; the list is unchanged because the
            // add comes last.
            e.printStackTrace();
        }

    }

}
