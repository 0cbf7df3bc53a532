/*
 * Stores and reads NetdiskMsg rows through ORMLite, with each row tied to an account string.
 * Writes go through insertNetdiskMsg, which stamps the account and then inserts or updates; reads
 * build a QueryBuilder, filter by type, state or account, and sort by the numeric id. Every method
 * catches its SQL errors, so callers get null, 0 or an empty list instead of an exception. The
 * type filters depend on NetdiskMsg.TYPE_COMMENT, the type codes 201, 202, 203 and 205, code 301
 * and the NetdiskMsg.getRelatedPost() array.
 */
package com.midenor.dao;

import android.database.SQLException;

import com.midenor.netdisk.model.NetdiskMsg;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.util.ArrayList;
import java.util.List;

public class MessageContentDao extends BaseDaoImpl<NetdiskMsg, String> {

	protected MessageContentDao(Class<NetdiskMsg> dataClass) throws SQLException, java.sql.SQLException {
		super(dataClass);
	}
	public static MessageContentDao massageDao;
	private String acount;

	public MessageContentDao(ConnectionSource connectionSource, Class<NetdiskMsg> dataClass) throws SQLException,
			java.sql.SQLException {
		super(connectionSource, dataClass);
		
	}

	public MessageContentDao(ConnectionSource connectionSource, DatabaseTableConfig<NetdiskMsg> tableConfig)
			throws SQLException, java.sql.SQLException {
		super(connectionSource, tableConfig);
	}
public	MessageContentDao(DataHelper messsageDBHelper) throws SQLException, java.sql.SQLException{
		
		// Takes its connection source from the helper, so the helper's onCreate must already have
		// made the table.
		super(messsageDBHelper.getConnectionSource(), NetdiskMsg.class);
	}

	public void insertNetdiskMsg(NetdiskMsg message, String acount) {
		try {
			// The account is set on the object before saving, so the caller's message is changed
			// as well.
			message.setAcount(acount);
			// createOrUpdate matches on the String id, so saving the same message twice updates
			// one row rather than adding a second.
			createOrUpdate(message);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateNetdiskMsg(NetdiskMsg message) {
		try {
			// A failed update is dropped without any trace, and the caller cannot tell it from a
			// successful one.
			update(message);
		} catch (java.sql.SQLException e) {
		}
	}

	public void insertMsgList(List<NetdiskMsg> NetdiskMsgs, String acount) {

		// A null list does nothing, and null entries are skipped one by one, so the remaining
		// messages are still saved.
		if (NetdiskMsgs == null) {
			return;
		}
		for (NetdiskMsg message : NetdiskMsgs) {
			if (message != null) {// 网络数据可能有乱码
				insertNetdiskMsg(message, acount);
			}
		}
	}

	public  NetdiskMsg getNetdiskMsgByUUId(String uuid) {
		NetdiskMsg msgData = new NetdiskMsg();
		List<NetdiskMsg> list = null;
		QueryBuilder<NetdiskMsg, String> queryBuilder = this.queryBuilder();
		try {
			Where<NetdiskMsg, String> where = queryBuilder.where();
			try {
				where.eq("uuid", uuid);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
			try {
				// Several rows with the same uuid give no error; only the first row the query
				// returns is used.
				list = this.query(queryBuilder.prepare());
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
				list = null;
			}
		} catch (SQLException e) {
			list = null;
		}

		// Returns null both when no row matches and when the query fails.
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	//获得消息的列表
	public List<NetdiskMsg> getNetdiskMsg(String acount, int type, int offset, int limit) {
		// Returns one page of an account's messages, newest id first; for example, offset 20 and
		// limit 10 gives the 21st to 30th newest matches.
		List<NetdiskMsg> list = new ArrayList<NetdiskMsg>();

		QueryBuilder<NetdiskMsg, String> queryBuilder = this.queryBuilder();
		// ORMLite joins each or() or and() with the clause before it, left to right, so the full
		// condition reads (type test) AND acount = account.
		Where<NetdiskMsg, String> where = queryBuilder.where();
		try {
			queryBuilder.offset(Long.valueOf(offset));
			queryBuilder.limit(Long.valueOf(limit));
			queryBuilder.orderBy("id", false);
			//筛选类型
			if (type == NetdiskMsg.TYPE_COMMENT) {
								
				where.eq("type", 205);
				where.or();
				where.eq("type", 203);
				where.or();
				where.eq("type", 201);
				where.or();
				where.eq("type", 202);
			} else {
				// Boxes the related-post codes into Objects, because notIn takes them as a
				// collection, and adds 301 so those types are excluded too.
				List<Object> typeList = new ArrayList<Object>();
				for (int i = 0; i < NetdiskMsg.getRelatedPost().length; i++) {
					typeList.add(NetdiskMsg.getRelatedPost()[i]);
				}
				typeList.add(301);
				where.notIn("type", typeList);
			}

			where.and();
			where.eq("acount", acount);
			list = this.query(queryBuilder.prepare());
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		// Callers always get a list, which is empty when the query fails.
		if (list == null) {
			return new ArrayList<NetdiskMsg>();
		}
		return list;
	}

	public List<NetdiskMsg> getAllNetdiskMsg() {
		List<NetdiskMsg> list = new ArrayList<NetdiskMsg>();
		QueryBuilder<NetdiskMsg, String> queryBuilder = this.queryBuilder();
		try {
			list = this.query(queryBuilder.prepare());
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		if (list == null) {
			return new ArrayList<NetdiskMsg>();
		}
		return list;
	}

	/**
	 * Returns the highest id stored for the account, or 0 when the account has no rows or the
	 * query fails, so 0 also means "nothing stored".
	 */
	public int getMaxMsgId(String acount) {
		int messageId = 0;
		List<NetdiskMsg> list = new ArrayList<NetdiskMsg>();
		QueryBuilder<NetdiskMsg, String> queryBuilder = this.queryBuilder();
		Where<NetdiskMsg, String> where = queryBuilder.where();
		try {
			queryBuilder.limit(Long.valueOf(1));
			queryBuilder.orderBy("id", false);
			where.eq("acount", acount);
			list = this.query(queryBuilder.prepare());
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		if (list == null || list.size() == 0) {
			return messageId;
		}
		return list.get(0).getId();
	}
	/**
	 * Same as getMaxMsgId but sorts ascending, so it returns the lowest id, with 0 again meaning
	 * no rows.
	 */
	public int getMinMsgId(String acount) {
		List<NetdiskMsg> list = new ArrayList<NetdiskMsg>();
		QueryBuilder<NetdiskMsg, String> queryBuilder = this.queryBuilder();
		Where<NetdiskMsg, String> where = queryBuilder.where();
		try {
			queryBuilder.limit(Long.valueOf(1));
			queryBuilder.orderBy("id", true);
			where.eq("acount", acount);
			list = this.query(queryBuilder.prepare());
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		if (list == null || list.size() == 0) {
			return 0;
		}
		return list.get(0).getId();
	}
	/**
	 * Finds the lowest id among the account's rows of one category, using the same type split as
	 * getNetdiskMsg, except that the non-comment branch does not add 301 to the excluded list.
	 */
	public int getMinMsgId(String acount,int type) {
		int messageId = 0;
		List<NetdiskMsg> list = new ArrayList<NetdiskMsg>();
		QueryBuilder<NetdiskMsg, String> queryBuilder = this.queryBuilder();
		Where<NetdiskMsg, String> where = queryBuilder.where();
		try {
			queryBuilder.limit(Long.valueOf(1));
			queryBuilder.orderBy("id", true);
			if( type == NetdiskMsg.TYPE_COMMENT){

				where.eq("type", 205);
				where.or();
				where.eq("type", 203);
				where.or();
				where.eq("type", 201);
				where.or();

				where.eq("type", 202);
			}
		    else{
		    	List<Object> typeList = new ArrayList<Object>();

				for (int i = 0; i < NetdiskMsg.getRelatedPost().length; i++) {
					typeList.add(NetdiskMsg.getRelatedPost()[i]);
				}
				where.notIn("type", typeList);
			}
			where.and();
			where.eq("acount", acount);
			list = this.query(queryBuilder.prepare());
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		if (list == null || list.size() == 0) {
			return messageId;
		}
		return list.get(0).getId();
	}
	/**
	 * Returns the account's unread messages, newest first; type 301 is left out only when
	 * isRelatedPost is false.
	 */
	public List<NetdiskMsg> getAllUnReadNetdiskMsg(String acount,boolean isRelatedPost) {
		NetdiskMsg mm = new NetdiskMsg();
		Where<NetdiskMsg, String> where = null;
		QueryBuilder<NetdiskMsg, String> queryBuilder = this.queryBuilder();
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("id", false);
			//相关帖子的推送也需要获得
			List<Object> typeList = new ArrayList<Object>();
            typeList.add(301);
			// The and() sits inside the if, so without the type clause the state test becomes the
			// first clause and no dangling and() is left.
			if (!isRelatedPost) {
				
				where.notIn("type", typeList);
				where.and();
			}
			where.eq("state", NetdiskMsg.flag_unRead);

			where.and().eq("acount", acount);
			// Any exception, including a bad column name, falls through to the empty list below.
			return this.query(queryBuilder.prepare());
		} catch (Exception e) {
		}
		return new ArrayList<NetdiskMsg>();
	}


	/**
	 * Deletes by first loading the row with the matching uuid, and then deleting that entity by
	 * its id.
	 */
	public void deleteByUUId(String uuid) {
		NetdiskMsg msgData = new NetdiskMsg();
		msgData = getNetdiskMsgByUUId(uuid);
		deleteNetdiskMsg(msgData);
	}

	public void deleteNetdiskMsg(NetdiskMsg msg) {
		try {
			delete(msg);
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

}
