/*
 * Feeds a RecyclerView of community posts, choosing one of two holder sets (list or waterfall
 * layouts) from each post's mediaType and drawing rows through the holders' refreshUi. In list
 * mode it also supports a collection edit mode. editor toggles the checkboxes, and checkbox clicks
 * and changeBox keep idMap and the beans' IsSelected flags in step. delete then sends idMap to the
 * server. Share icons open a ShareDialog whose delete entry removes the post from mList on
 * success. Subclasses supply refreshData, called after a successful batch delete, and sendMsg,
 * which receives the select-all label each time a checkbox changes the selection.
 */
package com.example.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.example.community.R;
import com.example.community.adapter.holder.BigImageFallsVerticalHolder;
import com.example.community.adapter.holder.CommVideoHolder;
import com.example.community.adapter.holder.LiveFallsHolder;
import com.example.community.adapter.holder.LiveHolder;
import com.example.community.adapter.holder.MoreImageHolder;
import com.example.community.adapter.holder.NoImagesFallsHolder;
import com.example.community.adapter.holder.TextHolder;
import com.example.community.adapter.holder.VideoFallsHolder;
import com.example.community.model.CommunityListBean;
import com.example.community.model.biz.CommunityBiz;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RecommendAdapter extends BaseViewHolderAdapter {

    /**
     * Backing data assigned by callers; getItemCount treats null as zero rows, while binding and
     * getItemViewType expect it to be set.
     */
    public List<CommunityListBean> mList;
    public boolean isTopic = false;
    public boolean isCollection = false;
    /**
     * Copied onto each holder as isVisible on every bind, so a change reaches only rows bound
     * after it.
     */
    public boolean isVisible = false;
    public Map<Integer, Integer> idMap = new HashMap<>();//被选中的item position和id
    /**
     * Fixed at construction; it selects the waterfall holder set in onCreateViewHolder and skips
     * all checkbox and share wiring in onBindViewHolder.
     */
    private boolean isFalls;
    /**
     * Edit-mode flag, set only by editor; when true, collection rows show their checkbox.
     */
    private boolean isCheck = false;
    /**
     * Label passed to sendMsg and returned by changeBox; it only ever holds one of the two literal
     * strings used below, and changeBox picks its next state by comparing against the select-all
     * one.
     */
    private String selectAll = "全选";
    /**
     * Index handed to each holder as playIndex; it stays -1 until setPlay is called.
     */
    private int play = -1;
    /**
     * User id read from stored data under "uid"; share re-reads it if it is still blank and
     * compares it with the post owner's uid.
     */
    private String meUserId;

    public RecommendAdapter(Context context, boolean isFalls, boolean isTopic) {
        super(context);
        this.isFalls = isFalls;
        this.isTopic = isTopic;
        meUserId = Utils.obtainData(context, "uid", null);
    }

    /**
     * 当前播放的
     */
    public void setPlay(int play) {
        // Holders see the new value only when they are next bound.
        this.play = play;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the post's mediaType from getItemViewType; in each mode the values 1 to 4
        // map to a holder class and its layout.
        if (!isFalls)
            switch (viewType) {
                case 4:
                    return new TextHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_no_image"), parent, false), isTopic);
                case 3:
                    return new MoreImageHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_square_more_image"), parent, false), isTopic);
                case 2:
                    return new CommVideoHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_audio"), parent, false), isTopic);
                case 1:
                    return new LiveHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_live"), parent, false), isTopic);
            }
        else
            switch (viewType) {
                case 4:
                    return new NoImagesFallsHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_falls_text"), parent, false), isTopic);
                case 3:
                    return new BigImageFallsVerticalHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_falls_big_image"), parent, false), isTopic);
                case 2:
                    return new VideoFallsHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_falls_audio"), parent, false), isTopic);
                case 1:
                    return new LiveFallsHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_falls_live"), parent, false), isTopic);
                // Unknown types in waterfall mode use the text-only waterfall holder.
                default:
                    return new NoImagesFallsHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_falls_text"), parent, false), isTopic);
            }

        // Reached only in list mode with a viewType outside 1 to 4, which falls back to the text
        // holder; waterfall mode returns from its own default and never gets here.
        return new TextHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_no_image"), parent, false), isTopic);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every listener below captures bean and position, so click handlers act on the row as it
        // was when bound.
        CommunityListBean bean = mList.get(position);
        if (holder.itemView != null) {
            if (!isFalls) {
                // Collection rows hide the bottom bar and handle selection through the checkbox
                // instead of offering sharing.
                if (isCollection) {
                    CheckBox checkBox = holder.itemView.findViewById(R.id.checkbox);
                    holder.itemView.findViewById(R.id.rl_item_botoom).setVisibility(View.GONE);
                    // Visibility follows edit mode and the checked state follows the bean, because
                    // a recycled view still holds the previous row's state.
                    if (isCheck) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                    if (bean.IsSelected) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checking records position→id and reports the select-all label once
                            // every row is in idMap. For example, with 5 posts the fifth check
                            // makes idMap.size() 5 and sets the select-all string; unchecking
                            // always reports the not-all label.
                            if (checkBox.isChecked()) {
                                idMap.put(position, bean.id);
                                bean.IsSelected = true;
                                selectAll = idMap.size() == mList.size() ? "全选" : "未全选";
                            } else {
                                idMap.remove(position);
                                bean.IsSelected = false;
                                selectAll = "未全选";
                            }
                            sendMsg(selectAll);
                        }
                    });
                } else {
                    ImageView iv_share = holder.itemView.findViewById(R.id.iv_share);
                    iv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share(bean);
                        }
                    });
                }
            }
            // In either mode and edit state, every row opens DetailsActivity by class name with
            // the post id and topic id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent().setClassName(context, "com.example.community.activity.DetailsActivity");
                    intent.putExtra("id", bean.id);
                    intent.putExtra("topic_id", bean.topicId);
                    context.startActivity(intent);
                }
            });
        }
        // Play index and visibility are set before refreshUi so the holder has them while
        // redrawing.
        holder.playIndex = play;
        holder.isVisible = isVisible;
        holder.refreshUi(position, bean);
    }

    /**
     * Builds the share dialog for one post from the first image or the default share image, the
     * detail URL or the default URL, and a caption whose wording depends on whether type is 0.
     */
    private void share(CommunityListBean bean) {
        if (StringUtils.isBlank(meUserId))
            meUserId = Utils.obtainData(context, "uid", null);
        String imageUrl = null;
        if (bean.images != null && bean.images.size() > 0) {
            imageUrl = bean.images.get(0).imageUrl;
        } else {
            imageUrl = ShareUtils.DEFAULT_SHARE_IMG;
        }
        String url = StringUtils.isBlank(bean.postingDetailUrl) ? ShareUtils.DEFAULT_SHARE_URL : bean.postingDetailUrl;
        String content = bean.type == 0 ? bean.userName + "参与了" + bean.title + "圈子的讨论" : bean.userName + "参与了" + bean.title + "话题的讨论";
        ShareDialog dialog = new ShareDialog(context, false, content, bean.content, imageUrl, url);
        dialog.globalId = bean.id + "";
        dialog.isPost = true;
        //是否是本人
        if (Configs.isLogin(context) && meUserId.equals(bean.uid)) {
            dialog.isMyPost = true;
        }
        dialog.onItemClickListener = new ShareDialog.OnItemSelectListener() {
            @Override
            public void onItemSelect(int itemId) {
                switch (itemId) {
                    case 11://删除
                        // The server message is toasted whatever the status; only on 200 is the
                        // post object removed from mList and the whole list rebound.
                        CommunityBiz.getInstance().postDelete(context, bean.id, new OnHttpRequestListener<BaseBean>() {
                            @Override
                            public void onResult(int statusCode, String message, BaseBean result) {
                                ToastUtils.showShort(context, message);
                                if (statusCode == 200) {
                                    mList.remove(bean);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        break;
                }
            }
        };
        dialog.show();
    }

    /**
     * Called after a successful batch delete so the subclass can reload mList.
     */
    public abstract void refreshData();

    /**
     * Receives the select-all label each time a checkbox click changes the selection.
     */
    public abstract void sendMsg(String selectAll);

    //删除
    public void delete() {
        // Sends every selected position→id pair in one request. On 200 it clears the selection,
        // resets the label and asks the subclass to reload; with nothing selected it only shows a
        // toast.
        if (idMap.size() > 0) {
            CommunityBiz.getInstance().postCancelFavouite(context, idMap, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int statusCode, String message, BaseBean bean) {
                    if (200 == statusCode) {
                        idMap.clear();
                        selectAll = "未全选";
                        refreshData();
                    }
                }
            });
        } else {
            Toast.makeText(context, "请选择删除项", Toast.LENGTH_SHORT).show();
        }
    }

    //切换编辑状态
    public void editor(boolean is) {
        // Does nothing when mList is null. Otherwise, both entering and leaving edit mode discard
        // the previous selection. Entering also clears IsSelected on every bean so old checks
        // don't reappear, and notifyDataSetChanged rebinds rows so their checkboxes show or hide.
        if (mList != null) {
            idMap.clear();//清除选中记录
            this.isCheck = is;
            this.selectAll = "未全选";
            if (is) {//防止状态混跳
                for (int i = 0; i < mList.size(); i++) {
                    CommunityListBean bean = mList.get(i);
                    bean.IsSelected = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    //改变全选和未全选的信息
    public String changeBox() {
        // With no data the current label is returned unchanged.
        if (mList == null)
            return selectAll;
        boolean check = false;
        // If the label says all are selected, everything is cleared; otherwise every row is
        // selected. For example, with 3 posts the select path leaves idMap as {0→id0, 1→id1,
        // 2→id2} and returns the select-all label.
        if (selectAll.equals("全选")) {
            check = false;
            selectAll = "未全选";
        } else {
            check = true;
            selectAll = "全选";
        }
        // idMap is rebuilt from scratch, so its keys always match current list indices.
        idMap.clear();
        for (int i = 0; i < mList.size(); i++) {
            CommunityListBean bean = mList.get(i);
            bean.IsSelected = check;
            if (check) {
                idMap.put(i, mList.get(i).id);
            }
        }
        return selectAll;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // mediaType is returned unchanged and becomes the viewType switched on in
        // onCreateViewHolder.
        return mList.get(position).mediaType;
    }
}
