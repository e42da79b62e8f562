/*
 * Gives the app one shared access point to the tables defined by DBHelper: sale alarms, follow-up
 * drafts, panels, sales plans, sales chances and payments. getInstance raises a reference count
 * and closeDataBase lowers it. The helper and databases are closed, and the singleton dropped,
 * only when the count reaches zero, so each getInstance needs exactly one matching close. Some
 * methods call closeDataBase themselves after their work, and the caller must not close again
 * after those; the others leave closing to the caller. Several methods serialize database access
 * by synchronizing on the Lock string.
 */
package com.day.likecrm.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.day.likecrm.common.entity.SaleAlarm;
import com.day.likecrm.common.entity.SaleChance;
import com.day.likecrm.common.entity.SaleMoney;
import com.day.likecrm.common.entity.SalePlaninfo;
import com.day.likecrm.record.entity.RecordDraftBean;
import com.day.likecrm.spectaculars.bean.SpectacularsBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Dao {
	// 可读
	public static SQLiteDatabase read_database;
	// 可写
	public static SQLiteDatabase write_database;
	private static DBHelper dbHelper;
	private static Dao dao;
	/**
	 * A public monitor that callers can share. closeDataBase takes it before Dao.class, so any
	 * code that needs both must take Lock first.
	 */
	public static String Lock = "dblock";
	public static String file_Lock="fileLock";
	/**
	 * Counts getInstance calls not yet matched by closeDataBase; it lives on the instance, so each
	 * new Dao starts from zero.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private Dao(Context context) {
		// The counter is new for each Dao, so every construction opens the helper and both
		// databases.
		if (mOpenCounter.incrementAndGet() == 1) {
			dbHelper = new DBHelper(context);
			write_database = dbHelper.getWritableDatabase();
			read_database = dbHelper.getReadableDatabase();
		}
	}

	public synchronized static Dao getInstance(Context context) {

		// Synchronized on Dao.class, the monitor that closeDataBase also takes, so creation and
		// the final close cannot interleave. For example, two calls give a count of 2, and one
		// close brings it to 1 and leaves the databases open.
		if (dao == null) {
			dao = new Dao(context);
		} else {
			dao.mOpenCounter.incrementAndGet();
		}
		return dao;
	}
	public void closeDataBase(){
		synchronized (Lock){
			synchronized (Dao.class){
				// At zero the static connections are closed and dao is cleared; the next
				// getInstance builds a new Dao and reopens them.
				if (mOpenCounter.decrementAndGet()==0){
					write_database.close();
					read_database.close();
					dbHelper.close();
					dao=null;
				}
			}
		}
	}
	
	public List<SaleAlarm> getAlarmList(){
		List<SaleAlarm> alarmList=new ArrayList<SaleAlarm>();
		synchronized(Lock){
			String sql="select * from "+DBHelper.SALECALARM;
			// select * is read by position, which relies on the alarm_id, backlog_id column order
			// in DBHelper. This method also makes the closing call, which uses up the caller's
			// getInstance.
			Cursor cursor =read_database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SaleAlarm alarm=new SaleAlarm();
				alarm.setAlarmId(cursor.getInt(0));
				alarm.setBacklogId(cursor.getLong(1));
				alarmList.add(alarm);
			}
			cursor.close();
			closeDataBase();
		}
		return alarmList;
	}
	
	public int addAlarmInfo(String backLogId){
		Long count=(long) -1;
		int ret=-1;
		synchronized (Lock) {
			ContentValues value=new ContentValues();
			value.put("backlog_id", backLogId);
			// insert returns the new row id, or -1 on failure, in which case -1 is returned.
			count = write_database.insert(DBHelper.SALECALARM, null, value);
			if (count>-1) {
				ret=-1;
				// last_insert_rowid() has the same value on every row, so the first row is enough.
				// alarm_id is an INTEGER PRIMARY KEY, so that value is the new alarm_id; if the
				// row got id 7, 7 is returned.
				String sql="select last_insert_rowid() from "+DBHelper.SALECALARM;
				Cursor cursor =read_database.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					ret=cursor.getInt(0);
					cursor.close();
				}
			}
		}
		return ret;
	}
	
	public int delAlarmByBackLogId(String backLogId){
		synchronized (Lock) {
			// Returns the number of rows matched, 0 when no alarm has that backlog id; the
			// database is not closed here.
			int rowCount=write_database.delete(DBHelper.SALECALARM, "backlog_id=?", new String[]{backLogId});
			return rowCount;
		}
		
	}
	
	public int delAllAlarm(){
		synchronized (Lock) {
			// A null where clause deletes every row, and the result is the number of rows removed.
			int rowCount=write_database.delete(DBHelper.SALECALARM, null, null);
			closeDataBase();
			return rowCount;
		}
	}

	/**
	 * 添加草稿
	 * @param recordDraftBean
	 * @return
     */
	public int addRecordDraft(RecordDraftBean recordDraftBean){
		ContentValues value=new ContentValues();
		value.put("log_type",recordDraftBean.getLogType());
		value.put("summary",recordDraftBean.getSummary());
		value.put("plan",recordDraftBean.getPlan());
		value.put("person_ids",recordDraftBean.getPersonIds());
		value.put("files",recordDraftBean.getFiles());
		value.put("person_names",recordDraftBean.getPersonNames());
		value.put("create_date",recordDraftBean.getCreateDate());
		value.put("user_id",recordDraftBean.getUserId());
		value.put("update_date",recordDraftBean.getUpdeteDate());
		// Returns the new _id, or -1 on failure, narrowed from long to int. create_date and
		// user_id are written only here; updateRecordDraft leaves them unchanged.
		Long isAdd = write_database.insert(DBHelper.RECORD_DRAFT, null, value);
		closeDataBase();
		return isAdd.intValue();
	}


	/**
	 * 更新草稿
	 * @param recordDraftBean
	 * @return
     */
	public int updateRecordDraft(RecordDraftBean recordDraftBean){
		ContentValues value=new ContentValues();
		value.put("log_type",recordDraftBean.getLogType());
		value.put("summary",recordDraftBean.getSummary());
		value.put("plan",recordDraftBean.getPlan());
		value.put("person_ids",recordDraftBean.getPersonIds());
		value.put("files",recordDraftBean.getFiles());
		value.put("person_names",recordDraftBean.getPersonNames());
		value.put("update_date",recordDraftBean.getUpdeteDate());
		String where = "_id=?";
		String[] whereValue = { String.valueOf(recordDraftBean.getId()) };
		// Matches on the bean's id and returns 0 when no draft has it; there is no close here.
		int isUpdate = write_database.update(DBHelper.RECORD_DRAFT, value, where, whereValue);
		return isUpdate;
	}


	/**
	 * 查询所有草稿
	 * @return
     */
	public List<RecordDraftBean> seleteAllRecordDraft(String userid){
		List<RecordDraftBean> draftBeanList=new ArrayList<RecordDraftBean>();
		RecordDraftBean recordDraftBean;
		String[] columns={"_id","log_type","summary","plan","person_ids","person_names","files","create_date","update_date","user_id"};
		String[] selectivity={userid};
		// Reads through write_database, with positions following the columns array; a user with no
		// drafts gets an empty list.
		Cursor cursor=write_database.query(DBHelper.RECORD_DRAFT, columns, "user_id=?",selectivity, null, null, null);
		while (cursor.moveToNext()){
			recordDraftBean=new RecordDraftBean();
			recordDraftBean.setId(cursor.getInt(0));
			recordDraftBean.setLogType(cursor.getString(1));
			recordDraftBean.setSummary(cursor.getString(2));
			recordDraftBean.setPlan(cursor.getString(3));
			recordDraftBean.setPersonIds(cursor.getString(4));
			recordDraftBean.setPersonNames(cursor.getString(5));
			recordDraftBean.setFiles(cursor.getString(6));
			recordDraftBean.setCreateDate(cursor.getString(7));
			recordDraftBean.setUpdeteDate(cursor.getString(8));
			recordDraftBean.setUserId(cursor.getString(9));
			draftBeanList.add(recordDraftBean);
		}
		cursor.close();
		return draftBeanList;
	}


	/**
	 * 查询指定草稿
	 * @return
	 */
	public RecordDraftBean seleteRecordDraft(String id){
		String[] columns={"_id","log_type","summary","plan","person_ids","person_names","files","create_date","update_date","user_id"};
		String[] selectivity={id};
		Cursor cursor=write_database.query(DBHelper.RECORD_DRAFT, columns, "_id=?",selectivity, null, null, null);
		RecordDraftBean recordDraftBean=new RecordDraftBean();
		// _id is the primary key, so at most one row is read. With no match a new empty bean is
		// still returned rather than null, so callers must check its fields.
		while (cursor.moveToNext()){
			recordDraftBean.setId(cursor.getInt(0));
			recordDraftBean.setLogType(cursor.getString(1));
			recordDraftBean.setSummary(cursor.getString(2));
			recordDraftBean.setPlan(cursor.getString(3));
			recordDraftBean.setPersonIds(cursor.getString(4));
			recordDraftBean.setPersonNames(cursor.getString(5));
			recordDraftBean.setFiles(cursor.getString(6));
			recordDraftBean.setCreateDate(cursor.getString(7));
			recordDraftBean.setUpdeteDate(cursor.getString(8));
			recordDraftBean.setUserId(cursor.getString(9));
		}
		cursor.close();
		return recordDraftBean;
	}

	/**
	 * 根据id删除
	 * @param id
	 */
	public boolean delete(String id) {
		boolean isDelete=true;
		String where = "_id=?";
		// String.valueOf turns a null id into the text "null", which matches no row. The result is
		// true whenever no SQLException occurs, even if nothing was deleted.
		String[] whereValue = { String.valueOf(id) };
		try{
			write_database.delete(DBHelper.RECORD_DRAFT, where, whereValue);
		}catch (SQLException e){
			isDelete=false;
		}
		return isDelete;
	}

	/**
	 * 新建板块
	 * @param
	 */
	public long newPanel(SpectacularsBean spectacularsBean){
		ContentValues value=new ContentValues();
		value.put("panel_name",spectacularsBean.getPanelName());
		value.put("is_show",spectacularsBean.getIsShow());
		value.put("panel_sort",spectacularsBean.getSequence());
		value.put("user_id",spectacularsBean.getUserId());
		value.put("panel_id",spectacularsBean.getPanelId());
		// Returns the new row id or -1; this method also makes the closing call.
		Long isAdd = write_database.insert(DBHelper.PANEL, null, value);
		closeDataBase();
		return isAdd;
	}

	/**
	 * 更新面板排序
	 * @param spectacularsBeanList
	 * @return
     */
	public int updatePanel(List<SpectacularsBean> spectacularsBeanList){
		int isUpdate=0;
		if (spectacularsBeanList!=null&&spectacularsBeanList.size()>0) {
			for (int i = 0; i < spectacularsBeanList.size(); i++) {
				Log.v("updatePanel",spectacularsBeanList.get(i).getIsShow()+"");
				ContentValues value = new ContentValues();
				SpectacularsBean spectacularsBean = spectacularsBeanList.get(i);
				value.put("panel_name",spectacularsBean.getPanelName());
				value.put("is_show", spectacularsBean.getIsShow());
				// panel_sort comes from list position, not from the bean: a list [A, B, C] stores
				// 0, 1 and 2, which is the order seleteAllPanel sorts by.
				value.put("panel_sort", i);
				value.put("user_id",spectacularsBean.getUserId());
				value.put("panel_id",spectacularsBean.getPanelId());
				String where = "user_id=? and panel_id=?";
				String[] whereValue = { String.valueOf(spectacularsBean.getUserId()),spectacularsBean.getPanelId()+"" };
				// Only the count from the last row's update is kept; a null or empty list returns
				// 0, and the close below runs in every case.
				isUpdate = write_database.update(DBHelper.PANEL, value, where, whereValue);
			}
		}
		closeDataBase();
		return isUpdate;
	}

	/**
	 * 根据用户id查询板块
	 * @param userId
	 * @return
     */
	public List<SpectacularsBean> seleteAllPanel(String userId){
		List<SpectacularsBean> spectacularsBeanList=new ArrayList<SpectacularsBean>();
		SpectacularsBean spectacularsBean;
		String[] columns={"id","panel_name","is_show","panel_sort","user_id","panel_id"};
		String[] selectivity={userId};
		// select * is read by position in DBHelper's PANEL column order, and rows come back by
		// ascending panel_sort.
		Cursor cursor = write_database.rawQuery("SELECT * FROM "+DBHelper.PANEL+" Where user_id =? order by panel_sort asc",new String[] { userId });
		while (cursor.moveToNext()){
			spectacularsBean=new SpectacularsBean();
			spectacularsBean.setId(cursor.getInt(0));
			spectacularsBean.setPanelName(cursor.getString(1));
			spectacularsBean.setIsShow(cursor.getInt(2));
			spectacularsBean.setSequence(cursor.getInt(3));
			spectacularsBean.setUserId(cursor.getString(4));
			spectacularsBean.setPanelId(cursor.getInt(5));
			spectacularsBeanList.add(spectacularsBean);
		}
		cursor.close();
		closeDataBase();
		return spectacularsBeanList;
	}

	/**
	 * 清空表数据
	 * @param tableName
     */
	public void deleteTable(String tableName){
		// tableName goes into the SQL text as is, so it must be an existing table name such as
		// DBHelper.PANEL; the method closes afterwards.
		write_database.execSQL("delete from "+tableName);
		closeDataBase();
	}

	/**
	 * 新增销售计划
	 */
	public long insert(SalePlaninfo planinfo){
		synchronized (Lock) {
			ContentValues value=planValues(planinfo);
			// The key fields are added only on insert, while planValues holds the fields
			// updateSaleplan may change. plan_date is stored as epoch milliseconds, and a null
			// date is stored as 0.
			value.put("planinfo_id",planinfo.getPlaninfoId());
			value.put("user_id",planinfo.getUserId());
			value.put("plan_type",planinfo.getPlanType());
			value.put("plan_date",time(planinfo.getPlanDate()));
			return write_database.insert(DBHelper.SALEPLANINFO, null, value);
		}
	}

	/**
	 * 修改销售计划：按用户、计划类型和计划所属时间（期初）找到那条计划
	 */
	public int updateSaleplan(SalePlaninfo planinfo, String planType){
		synchronized (Lock) {
			// The match uses the planType argument rather than planinfo's own type, plus an exact
			// millisecond plan_date: a date of 1000 ms finds only a row stored with 1000.
			return write_database.update(DBHelper.SALEPLANINFO, planValues(planinfo), "user_id=? and plan_type=? and plan_date=?",
					new String[]{String.valueOf(planinfo.getUserId()), planType, String.valueOf(time(planinfo.getPlanDate()))});
		}
	}

	/**
	 * 删除计划所属时间在 [startDate, endDate] 内的该类型计划
	 */
	public int delete(Date startDate, Date endDate, String planType){
		synchronized (Lock) {
			// There is no user filter, so matching rows of every user are removed; between
			// includes both ends, and a null date counts as 0.
			return write_database.delete(DBHelper.SALEPLANINFO, "plan_type=? and plan_date between ? and ?",
					new String[]{planType, String.valueOf(time(startDate)), String.valueOf(time(endDate))});
		}
	}

	/**
	 * 用户计划所属时间在 [startDate, endDate] 内的该类型计划（未删除的）
	 */
	public List<SalePlaninfo> getSalePlaninfos(Date startDate, Date endDate, String planType, String userId){
		List<SalePlaninfo> list=new ArrayList<SalePlaninfo>();
		synchronized (Lock) {
			// Dates are compared as millisecond numbers, inclusive at both ends.
			Cursor cursor=read_database.rawQuery("select planinfo_id,user_id,plan_date,plan_money,plan_type,up_time,is_del,operation_time from "
					+DBHelper.SALEPLANINFO+" where user_id=? and plan_type=? and is_del=0 and plan_date between ? and ? order by plan_date",
					new String[]{userId, planType, String.valueOf(time(startDate)), String.valueOf(time(endDate))});
			while (cursor.moveToNext()) {
				SalePlaninfo info=new SalePlaninfo();
				info.setPlaninfoId(cursor.getLong(0));
				info.setUserId(cursor.getLong(1));
				info.setPlanDate(date(cursor, 2));
				info.setPlanMoney(cursor.getDouble(3));
				info.setPlanType(cursor.getInt(4));
				info.setUpTime(date(cursor, 5));
				info.setIsDel(cursor.getInt(6));
				info.setOperationTime(date(cursor, 7));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 用户的销售机会（未删除的），用于统计机会状态
	 */
	public List<SaleChance> getChanceStateBydate(String userId){
		return getChances("user_id=? and is_del=0", userId);
	}

	/**
	 * 按机会 id 取销售机会（回款提成比例 payable）
	 */
	public List<SaleChance> getCommissionRatio(String chanceId){
		// Unlike getChanceStateBydate, this also returns deleted chances.
		return getChances("chance_id=?", chanceId);
	}

	private List<SaleChance> getChances(String where, String arg){
		List<SaleChance> list=new ArrayList<SaleChance>();
		synchronized (Lock) {
			// where is joined into the SQL text and must hold exactly one ? for arg; both callers
			// pass such a fixed clause.
			Cursor cursor=read_database.rawQuery("select chance_id,user_id,payable,chance_state,is_del from "+DBHelper.SALECHANCE+" where "+where, new String[]{arg});
			while (cursor.moveToNext()) {
				SaleChance chance=new SaleChance();
				chance.setChanceId(cursor.getLong(0));
				chance.setUserId(cursor.getLong(1));
				chance.setPayable(cursor.getDouble(2));
				chance.setChanceState(cursor.getInt(3));
				chance.setIsDel(cursor.getInt(4));
				list.add(chance);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 用户在 [startDate, endDate] 内的回款
	 */
	public List<SaleMoney> getSaleMoneys(Date startDate, Date endDate, String userId){
		List<SaleMoney> list=new ArrayList<SaleMoney>();
		synchronized (Lock) {
			// user_id is not selected, so the returned SaleMoney objects carry no user.
			Cursor cursor=read_database.rawQuery("select money_id,chance_id,money,money_time,remark from "+DBHelper.SALEMONEY
					+" where user_id=? and money_time between ? and ? order by money_time",
					new String[]{userId, String.valueOf(time(startDate)), String.valueOf(time(endDate))});
			while (cursor.moveToNext()) {
				SaleMoney money=new SaleMoney();
				money.setId(cursor.getLong(0));
				money.setChanceId(cursor.getLong(1));
				money.setMoney(cursor.getDouble(2));
				money.setMoneyTime(date(cursor, 3));
				money.setRemark(cursor.getString(4));
				list.add(money);
			}
			cursor.close();
		}
		return list;
	}

	private static ContentValues planValues(SalePlaninfo planinfo){
		ContentValues value=new ContentValues();
		value.put("plan_money",planinfo.getPlanMoney());
		// Null times are stored as SQL NULL rather than 0, so date() reads them back as null.
		value.put("up_time",planinfo.getUpTime()==null?null:planinfo.getUpTime().getTime());
		value.put("is_del",planinfo.getIsDel());
		value.put("operation_time",planinfo.getOperationTime()==null?null:planinfo.getOperationTime().getTime());
		return value;
	}

	private static long time(Date date){
		// A null date maps to 0, so in range queries a null start means the earliest stored time.
		return date==null?0:date.getTime();
	}

	private static Date date(Cursor cursor, int index){
		// The inverse of time for non-null values: a NULL column gives null, but a stored 0 gives
		// a Date at the epoch.
		return cursor.isNull(index)?null:new Date(cursor.getLong(index));
	}
}
