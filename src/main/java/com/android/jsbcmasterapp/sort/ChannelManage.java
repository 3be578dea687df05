/*
 * Keeps one shared ChannelManage over a ChannelDao and turns the string maps the DAO returns into
 * ChannelItem objects. Subscribed channels are rows with selected 1 and unsubscribed ones have
 * selected 0. getUserChannel records whether any subscribed rows exist, and getOtherChannel uses
 * that flag to choose between an empty list and the static defaults, so the order of the two calls
 * changes the result. This class does not add to the default lists itself.
 */
package com.android.jsbcmasterapp.sort;

import android.database.SQLException;
import android.util.Log;

import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.db.OpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实现数据库添加、删除、查询、修改数据等操作的管理类
 */
public class ChannelManage {

	private ChannelDao channelDao;

	/* 用户栏目的频道 */
	public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
	/* 其它栏目的频道 */
	public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
	/* 单例 */
	public static ChannelManage channelManage;
	/**
	 * Becomes true once getUserChannel finds subscribed rows and is never set back to false.
	 */
	private boolean userExist = false;

	/**
	 * Later calls ignore the given helper and return the first instance.
	 */
	public static ChannelManage getManage(OpenHelper dbHelper)
			throws SQLException {
		if (channelManage == null) {
			channelManage = new ChannelManage(dbHelper);
		}
		return channelManage;
	}

	/**
	 * Only the helper's Context is used; ChannelDao builds its own OpenHelper from it.
	 */
	private ChannelManage(OpenHelper helper) throws SQLException {
		if (channelDao == null) {
			channelDao = new ChannelDao(helper.getContext());
		}
	}


	/**
	 * Replaces the whole table with the two lists rather than only deleting.
	 */
	public void deleteAllChannel(List<ChannelItem> defaultUserChannels,
			List<ChannelItem> defaultOtherChannels) {
		channelDao.clearFeedTable(defaultUserChannels, defaultOtherChannels);
	}

	/**
	 * type is matched against the selected column, so ("12", "1") removes channel 12 only from the
	 * subscribed rows.
	 */
	public void deleteChannel(String id, String type) {
		channelDao.deleteCache("id= ? and selected= ?", new String[] { id, type });
	}


	/**
	 * 获取用户的频道
	 * @return 数据库中不存在用户频道时返回默认的用户频道
	 */
	public List<ChannelItem> getUserChannel() {
		// When JsonUtils.checkStringIsNull returns false for articleType, articleId, ratio,
		// buttonRowCount or buttonColumnCount, the values "0", "0", "1", "4" and "2" are used
		// instead. id, orderId, selected and nodetype are parsed directly with Integer.valueOf.
		Object cacheList = channelDao.listCache("selected= ?", new String[] { "1" });
		if ((cacheList != null) && (!((List) cacheList).isEmpty())) {
			userExist = true;
			List<Map<String, String>> maplist = (List) cacheList;
			int count = maplist.size();
			List<ChannelItem> list = new ArrayList<ChannelItem>();
			for (int i = 0; i < count; i++) {
				ChannelItem navigate = new ChannelItem();
				navigate.setId(Integer.valueOf(maplist.get(i).get("id")));
				navigate.setName(maplist.get(i).get("name"));
				navigate.setOrderId(Integer.valueOf(maplist.get(i).get(
						"orderId")));
				navigate.setSelected(Integer.valueOf(maplist.get(i).get(
						"selected")));
				navigate.setNodeType(Integer.valueOf(maplist.get(i)
						.get("nodetype")));
				navigate.setArticleType(Integer.valueOf(JsonUtils.checkStringIsNull(maplist.get(i).get("articleType")) ? maplist.get(i).get("articleType") : "0"));
				navigate.setArticleId(JsonUtils.checkStringIsNull(maplist.get(i).get("articleId")) ? maplist.get(i).get("articleId") : "0");
				navigate.setUrl(maplist.get(i).get("url"));
				navigate.setNodePic(maplist.get(i).get("nodepic"));
				navigate.setExtraId(maplist.get(i).get("extraId"));
				navigate.setRatio(Double.valueOf(JsonUtils.checkStringIsNull(maplist.get(i).get("ratio")) ? maplist.get(i).get("ratio") : "1"));
				navigate.setButtonRowCount(Integer.valueOf(JsonUtils.checkStringIsNull(maplist.get(i).get("buttonRowCount")) ? maplist.get(i).get("buttonRowCount") : "4"));
				navigate.setButtonColumnCount(Integer.valueOf(JsonUtils.checkStringIsNull(maplist.get(i).get("buttonColumnCount")) ? maplist.get(i).get("buttonColumnCount") : "2"));
				list.add(navigate);
			}
			return list;
		}
		// With no subscribed rows, initDefaultChannel only logs, and the static default list is
		// returned unchanged.
		initDefaultChannel();
		return defaultUserChannels;
	}

	public List<ChannelItem> getOtherChannel() {
		// Reads fewer columns than getUserChannel: only nodetype has a fallback ("0"), and ratio
		// and the button counts are not read, so those fields keep ChannelItem's own defaults.
		Object cacheList = this.channelDao.listCache("selected= ?",new String[] { "0" });
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		if ((cacheList != null) && (!((List) cacheList).isEmpty())) {
			List<Map<String, String>> maplist = (List) cacheList;
			int count = maplist.size();
			for (int i = 0; i < count; i++) {
				ChannelItem navigate = new ChannelItem();
				navigate.setId(Integer.valueOf(maplist.get(i).get("id")));
				navigate.setName(maplist.get(i).get("name"));
				navigate.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
				navigate.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				navigate.setNodeType(Integer.valueOf(JsonUtils.checkStringIsNull(maplist.get(i).get("nodetype")) ? maplist.get(i).get("nodetype") : "0"));
				navigate.setUrl(maplist.get(i).get("url"));
				navigate.setExtraId(maplist.get(i).get("extraId"));
				navigate.setNodePic(maplist.get(i).get("nodepic"));
				navigate.setArticleType(Integer.valueOf(maplist.get(i).get("articleType")));
				navigate.setArticleId(maplist.get(i).get("articleId"));
				list.add(navigate);
			}
			return list;
		}
		// When subscribed rows exist but none are unsubscribed, an empty list is returned instead
		// of the defaults.
		if (userExist)
			return list;
		return defaultOtherChannels;
	}


	/**
	 * Appends without clearing. Each item's orderId and selected (1, 0 for other channels) are
	 * overwritten.
	 */
	public void saveUserChannel(List<ChannelItem> Userchannel) {
		channelDao.addCache(Userchannel, 1);
	}

	public void deleteAll() {
		channelDao.clearAll();
	}

	/**
	 * Changes only names; each item's id field selects the rows to rename.
	 */
	public void updateNameById(List<ChannelItem> saveList) {
		if(saveList == null || saveList.isEmpty()) {
			return;
		}
		for(int i = 0, size = saveList.size(); i < size; i++) {
			ChannelItem item = saveList.get(i);
			channelDao.updateNameById(item.id,item.name);
		}
	}

	/**
	 * Appends with selected 0; orderId restarts at 0 on each call and is written back to the
	 * items.
	 */
	public void saveOtherChannel(List<ChannelItem> Otherchannel) {
		channelDao.addCache(Otherchannel, 0);
	}
	/**
	 * Only writes a debug log entry.
	 */
	private void initDefaultChannel(){
		Log.d("deleteAll","deleteAll");
	}
}
