/*
 * Full-screen channel editor. It loads the user's channels and the other channels from
 * ChannelManage into myList and otherList, shows them in two grids, and moves channels between the
 * grids on taps; a long press also allows drag reordering. The two adapters share these same list
 * objects crosswise, so a move made through one adapter is seen by the other, and notifyAdapters
 * redraws both after each change. Changes collect in the changed flag, and dismiss writes and
 * broadcasts only when that flag is set.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.ChannelAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.draggrid.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理（图片卡片样式）：上面是“我的频道”，下面是“推荐频道”。
 * 点“编辑”进入编辑状态后，点我的频道把它移到推荐频道；任何时候点推荐频道把它加到我的频道；
 * 长按我的频道也进入编辑状态，并可拖动它排序。首个频道（已关注“guanzhu”时前两个）固定不能移除、不能移动。
 * 关闭时如有改动，保存到频道表（ChannelManage.deleteAllChannel）并发送频道更新广播让首页重新加载。
 */
public class SetChannelDialogDefault extends Dialog {

    /** 与 IndexFragment.UPDATE_CHANNEL_ACTION 相同 */
    private static final String UPDATE_CHANNEL_ACTION = "com.android.jsbcmasterapp.fragment.update_channel_action";

    protected final FragmentActivity activity;
    protected final List<ChannelItem> myList = new ArrayList<>();
    protected final List<ChannelItem> otherList = new ArrayList<>();
    protected ChannelAdapter myAdapter;
    protected ChannelAdapter otherAdapter;
    /**
     * Shared by the edit button, the long press and the tap handlers. The label and the adapters'
     * edit marks follow it only through refreshEditState.
     */
    protected boolean isEdit = false;
    /**
     * Set by any move and by a drop that reordered. It is cleared in dismiss before saving.
     */
    private boolean changed = false;
    private TextView tv_edit;
    private View tv_other_title;

    public SetChannelDialogDefault(FragmentActivity activity) {
        // requestWindowFeature must run before any content is set, so it sits in the constructor,
        // ahead of setContentView in onCreate.
        super(activity, Res.getStyleID("DialogStyle"));
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("set_channel_dialog"));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Copies the stored entries so edits stay in memory until dismiss saves them. A null
        // result leaves that list empty.
        ChannelManage manage = ChannelManage.getManage(MyApplication.helper);
        List<ChannelItem> users = manage.getUserChannel();
        if (users != null) {
            myList.addAll(users);
        }
        List<ChannelItem> others = manage.getOtherChannel();
        if (others != null) {
            otherList.addAll(others);
        }

        View iv_close = findViewById(Res.getWidgetID("iv_close"));
        tv_edit = (TextView) findViewById(Res.getWidgetID("tv_edit"));
        tv_other_title = findViewById(Res.getWidgetID("tv_other_title"));
        final GridView gridview_my = (GridView) findViewById(Res.getWidgetID("gridview_my"));
        GridView gridview_other = (GridView) findViewById(Res.getWidgetID("gridview_other"));

        // 每个网格的 otherList 是另一个网格的列表，crossAddItem 从那里取频道
        myAdapter = createAdapter(true);
        otherAdapter = createAdapter(false);
        // Cross-wiring: myAdapter shows myList and takes channels from otherList, and otherAdapter
        // does the reverse. Both must point at these exact list objects, because the handlers and
        // dismiss read myList and otherList directly.
        myAdapter.list = otherAdapter.otherList = myList;
        otherAdapter.list = myAdapter.otherList = otherList;
        gridview_my.setAdapter(myAdapter);
        gridview_other.setAdapter(otherAdapter);
        // Sets the first label and edit marks, and hides the recommended title if otherList starts
        // empty.
        refreshEditState();

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                refreshEditState();
            }
        });
        gridview_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode, a tap on one of my channels just closes the dialog, which
                // still saves any earlier changes.
                if (!isEdit) {
                    dismiss();
                    return;
                }
                // Ignores taps on fixed channels and on positions past the list. With a stored
                // guanzhu value, for example, positions 0 and 1 cannot be removed.
                if (position < fixedCount() || position >= myList.size()) {
                    return;
                }
                // Adds the tapped channel to the recommended side first, because crossAddItem
                // reads it from myList at position. Removing it first would make that position
                // point at the next channel.
                otherAdapter.crossAddItem(otherAdapter, position, 0);
                myAdapter.removeItem(position);
                changed = true;
                notifyAdapters();
            }
        });
        gridview_my.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isEdit) {
                    isEdit = true;
                    refreshEditState();
                }
                // Dragging needs the DragGridView subclass. fixedCount is passed so the drag knows
                // how many leading channels stay in place.
                if (gridview_my instanceof DragGridView) {
                    ((DragGridView) gridview_my).startDrag(position, fixedCount());
                }
                return true;
            }
        });
        if (gridview_my instanceof DragGridView) {
            ((DragGridView) gridview_my).onDropListener = new DragGridView.OnDropListener() {
                @Override
                public void onDrop(boolean moved) {
                    // The OR keeps an earlier change, so a drop that ends where it started does
                    // not clear the flag.
                    changed |= moved;
                    notifyAdapters();
                }
            };
        }
        gridview_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no fixed-channel check here: any recommended channel can be added, even
                // outside edit mode.
                if (position >= otherList.size()) {
                    return;
                }
                myAdapter.crossAddItem(myAdapter, position, -1);
                otherAdapter.crossRemoveItem(otherAdapter, position, -1);
                changed = true;
                notifyAdapters();
            }
        });
    }

    /**
     * 固定在前面、不能移除的频道个数
     */
    protected int fixedCount() {
        // Returns 1 when nothing is stored under guanzhu, otherwise 2.
        return TextUtils.isEmpty(Utils.obtainData(activity, "guanzhu", "")) ? 1 : 2;
    }

    /**
     * 频道网格的适配器
     *
     * @param mine true 为我的频道
     */
    protected ChannelAdapter createAdapter(boolean mine) {
        // Called twice from onCreate, once per grid, before the shared lists are assigned to the
        // adapters' list fields.
        return new ChannelAdapter(activity, mine);
    }

    /**
     * 切换适配器的编辑状态显示
     */
    protected void setAdapterEdit(ChannelAdapter adapter, boolean edit) {
        // Hook that lets subclasses show edit marks in their own way.
        adapter.setEditImageVisible(edit);
    }

    private void refreshEditState() {
        // The label offers the next action: 完成 while editing, 编辑 otherwise.
        tv_edit.setText(isEdit ? "完成" : "编辑");
        setAdapterEdit(myAdapter, isEdit);
        setAdapterEdit(otherAdapter, isEdit);
        notifyAdapters();
    }

    private void notifyAdapters() {
        myAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
        if (tv_other_title != null) {
            // Hides the recommended-channels title once every channel has been added to mine.
            tv_other_title.setVisibility(otherList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        if (changed) {
            // Cleared before saving, so a second dismiss call does not save and broadcast again.
            changed = false;
            ChannelManage.getManage(MyApplication.helper).deleteAllChannel(myList, otherList);
            // Sent after the save, so receivers that reload channels read the new lists.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(UPDATE_CHANNEL_ACTION));
        }
        super.dismiss();
    }
}
