/*
 * Turns the column id and type from the tab arguments into the ChannelItem the news list reads. It
 * also sets isFromActivity, then lets ItemFragment render that column as a full page.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.ChannelItem;

/**
 * 底部导航中直接指向某个栏目（nodeType > 0）的页面：以该栏目的新闻列表作为整页内容
 */
public class CommonTabFragment extends ItemFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments are replaced by an empty bundle, so getInt then returns 0 for both
        // values.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // 标签页给出栏目 id 与栏目类型，列表页按 ChannelItem 取数据
        args.putSerializable("ChannelItem", new ChannelItem(args.getInt("nodeType"), args.getInt("globalId")));
        args.putBoolean("isFromActivity", true);
        setArguments(args);
        // The arguments are completed before super.onCreate, so anything read there already sees
        // the ChannelItem.
        super.onCreate(savedInstanceState);
    }
}
