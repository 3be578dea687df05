/*
 * Stores channel rows in the SQLite table "channel" through an OpenHelper built from a Context,
 * converting between ChannelItem objects and table rows. addCache and clearFeedTable copy each
 * item's fields into ContentValues inside a transaction and also stamp orderId and selected onto
 * the items themselves. viewCache and listCache read rows back as maps from column name to string
 * value, with SQL nulls turned into empty strings. deleteCache, updateCache and viewCache close
 * the database when they finish, while the other methods leave it open.
 */
package com.android.jsbcmasterapp.sort;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.db.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDao {
	/**
	 * Created once per DAO; every method opens its database through it.
	 */
	private OpenHelper helper = null;

	public ChannelDao(Context context) {
		helper = new OpenHelper(context);
	}

	/**
	 * Inserts the items in list order, so orderId becomes the list index (first item 0, second 1),
	 * and the given selected value is written to both each item and its row. The result reflects
	 * only the last insert's status, and an empty list returns false.
	 */
	public boolean addCache(List<ChannelItem> channelItems, int selected) {
		SQLiteDatabase db = helper.getWritableDatabase();
		boolean flag = false;
		db.beginTransaction(); // 开启事务
		try {
			for (int i = 0; i < channelItems.size(); ++i) {
				ChannelItem item = channelItems.get(i);
				item.setOrderId(i);
				item.setSelected(selected);
				ContentValues cv = new ContentValues();
				cv.put("name", item.getName());
				cv.put("id", item.getId());
				cv.put("orderId", item.getOrderId());
				cv.put("selected", item.getSelected());
				cv.put("nodetype", item.getNodeType());
				cv.put("nodepic", item.getNodePic());

				cv.put("url", item.getUrl());
				// The ratio is stored as its string form, for example 1.5 becomes "1.5", and is
				// parsed back with Double.valueOf by readers.
				cv.put("ratio",String.valueOf(item.getRatio()));

				// 文章类型为100且带有子节点时保存为10001
				if(100 == item.getArticleType() && item.getChild() != null && !item.getChild().isEmpty()) {
					cv.put("articleType", 10001);
				} else {
					cv.put("articleType", item.getArticleType());
				}

				cv.put("articleId", item.getArticleId());

				cv.put("bannerStyle", item.bannerStyle);

				cv.put("buttonRowCount", item.buttonRowCount);
				cv.put("buttonColumnCount", item.buttonColumnCount);

				// A null or empty extraId is saved as "0", so rows written here always hold an
				// extraId.
				if (!TextUtils.isEmpty(item.extraId)) {
					cv.put("extraId", item.extraId);
				} else {
					cv.put("extraId", "0");
				}

				// insert reports failure by returning -1 rather than throwing, and flag is
				// overwritten on every pass.
				long status = db.insert("channel", null, cv);
				flag = status != -1;
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			// Any exception skips setTransactionSuccessful, so endTransaction rolls back every row
			// inserted in this call.
			flag = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction(); // 处理完成
			}
		}
		return flag;
	}

	/**
	 * Removes every row outside any transaction, and does not reset the sqlite_sequence counter
	 * the way clearFeedTable does.
	 */
	public void clearAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from channel");
	}

	/**
	 * Renames every row with this id, subscribed or not; an unknown id changes nothing.
	 */
	public void updateNameById(int id, String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "update channel set name=? where id=?";
		db.execSQL(sql, new Object[] { name, id });
	}

	// Delete
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		boolean flag = false;
		try {
			db = helper.getWritableDatabase();
			int status = db.delete("channel", whereClause, whereArgs);
			if (status > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close(); // 关闭数据库
			}
		}
		return flag;
	}

	// Update
	public boolean updateCache(ContentValues contentValues, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		boolean flag = false;
		try {
			db = helper.getWritableDatabase();
			int status = db.update("channel", contentValues, whereClause,
					whereArgs);
			if (status > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close(); // 关闭数据库
			}
		}
		return flag;
	}

	// Query
	public Map<String, String> viewCache(String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Map<String, String> cache = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(true, "channel", null, selection, selectionArgs,
					null, null, null, null);
			int columnCount = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				for (int i = 0; i < columnCount; i++) {
					String columnName = cursor.getColumnName(i);
					String columnValue = cursor.getString(cursor
							.getColumnIndex(columnName));
					if (columnValue == null) {
						columnValue = "";
					}
					cache.put(columnName, columnValue);
				}
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close(); // 关闭数据库
				// The cursor is closed only when a database was obtained.
				cursor.close(); // 关闭cursor
			}
		}
		return cache;
	}

	// Query All
	public List<Map<String, String>> listCache(String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction(); // 开启事务
			cursor = db.query(false, "channel", null, selection, selectionArgs,
					null, null, null, null);
			int columnCount = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> cache = new HashMap<String, String>();
				for (int i = 0; i < columnCount; i++) {
					String columnName = cursor.getColumnName(i);
					String columnValue = cursor.getString(cursor
							.getColumnIndex(columnName));
					if (columnValue == null) {
						columnValue = "";
					}
					cache.put(columnName, columnValue);
				}
				list.add(cache);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction(); // 处理完成
				cursor.close(); // 关闭cursor
			}
		}
		return list;
	}

	// clear channel table, then insert the given channels

	public void clearFeedTable(List<ChannelItem> defaultUserChannels,
			List<ChannelItem> defaultOtherChannels) {
		String sql = "DELETE FROM channel;";

		// sqlite_sequence holds AUTOINCREMENT counters; if it has no row for "channel", this
		// update simply affects nothing.
		String sql2 = "update sqlite_sequence set seq=0 where name='channel'";
		SQLiteDatabase db = helper.getWritableDatabase();

		boolean flag = false;
		db.beginTransaction(); // 开启事务
		db.execSQL(sql);
		db.execSQL(sql2);

		try {
			// 用户
			for (int i = 0; i < defaultUserChannels.size(); i++) {
				ChannelItem channelItem = defaultUserChannels.get(i);
				channelItem.setOrderId(i);
				channelItem.setSelected(1);
				ContentValues contentValues = new ContentValues();
				contentValues.put("name", channelItem.getName());
				contentValues.put("id", channelItem.getId());
				contentValues.put("orderId", channelItem.getOrderId());
				contentValues.put("selected", channelItem.getSelected());
				contentValues.put("url", channelItem.getUrl());
				contentValues.put("nodepic", channelItem.getNodePic());
				contentValues.put("nodetype", channelItem.getNodeType());
				contentValues.put("ratio",String.valueOf(channelItem.getRatio()));
				contentValues.put("articleType", channelItem.getArticleType());
				contentValues.put("articleId", channelItem.getArticleId());
				contentValues.put("bannerStyle", channelItem.bannerStyle);

				contentValues.put("buttonRowCount", channelItem.buttonRowCount);
				contentValues.put("buttonColumnCount", channelItem.buttonColumnCount);

				if (!TextUtils.isEmpty(channelItem.extraId)) {
					contentValues.put("extraId", channelItem.extraId);
				} else {
					contentValues.put("extraId", "0");
				}
				long status = db.insert("channel", null, contentValues);
				flag = status != -1l;
			}
			// 未订阅
			for (int i = 0; i < defaultOtherChannels.size(); i++) {
				ChannelItem channelItem = defaultOtherChannels.get(i);
				channelItem.setOrderId(i);
				channelItem.setSelected(0);
				ContentValues contentValues = new ContentValues();
				contentValues.put("name", channelItem.getName());
				contentValues.put("id", channelItem.getId());
				contentValues.put("orderId", channelItem.getOrderId());
				contentValues.put("selected", channelItem.getSelected());
				contentValues.put("url", channelItem.getUrl());
				contentValues.put("nodepic", channelItem.getNodePic());
				contentValues.put("nodetype", channelItem.getNodeType());
				contentValues.put("ratio",String.valueOf(channelItem.getRatio()));
				contentValues.put("articleType", channelItem.getArticleType());
				contentValues.put("articleId", channelItem.getArticleId());
				contentValues.put("bannerStyle", channelItem.bannerStyle);
				contentValues.put("buttonRowCount", channelItem.buttonRowCount);
				contentValues.put("buttonColumnCount", channelItem.buttonColumnCount);

				if (!TextUtils.isEmpty(channelItem.extraId)) {
					contentValues.put("extraId", channelItem.extraId);
				} else {
					contentValues.put("extraId", "0");
				}

				long status = db.insert("channel", null, contentValues);
				flag = status != -1l;
			}

			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction(); // 处理完成
			}
		}

	}

	private void revertSeq() {
	}

}
