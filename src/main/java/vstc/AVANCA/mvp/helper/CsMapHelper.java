/*
 * Keeps a per-user, per-device SQLite cache of cloud-storage records in two tables. One table
 * holds a row per record: a numeric id, an hour key, the content and a date string. The other
 * holds a row per day with a has-data flag. saveMapData fills the record table in one transaction.
 * The date queries (isHasData, getListByDate, getHourListByDate) select records by date prefix and
 * skip content equal to "[]", while loadMapData selects by hour key. The day table is kept
 * separately through insetDate, out_update, getCloudDateList and getDateList, and deleteFormDate
 * clears a day from both tables.
 */
package vstc.AVANCA.mvp.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import vstc.AVANCA.bean.CloudDate;
import vstc.AVANCA.bean.reqeust.KeyValue;
import vstc.AVANCA.content.Custom;
import vstc.AVANCA.rx.RxCallBack;
import vstc.AVANCA.utils.MySharedPreferenceUtil;
import vstc.AVANCA.utilss.LogTools;
import vstc.AVANCA.widgets.recordsliderview.RecordAlarmTimeSegment;

public class CsMapHelper extends SQLiteOpenHelper {
	private Context context;
	private String  TABLE_NAME 		= "";
	private String  TABLE_NAME2 		= "";				// 日期表
	private String  CS_ID			= "id";			// 表格主键
	private String  CS_HOUR			= "date_hour";	// 表格小时
	private String  CS_CONTENT		= "content";		// 表格内容
	private String  CS_DATE 			= "date";			// 表格日期
	private String  N_DATE			= "DATE";			// 表格日期
	private String  N_HAS_DATA 		= "HAS_DATA";		// 是否有数据
	private String  N_ID				= "id";			// 主键
	private ArrayList<String> stringArrayList;
	public CsMapHelper(Context context, String uid) {
		// The file name joins the stored "userid" preference (empty when unset) with the uid, so
		// each user and uid pair gets its own database file at schema version 1.
		super(context, MySharedPreferenceUtil.getString(context, "userid", "") + uid + "_CS_Map.db", null, 1);
		this.context = context;
		// The uid is used as the record table name as it stands, and uid plus "Date" names the day
		// table; both are placed into SQL text unquoted.
		TABLE_NAME = uid;	// 表格
		TABLE_NAME2 = uid + "Date";	// 日期表
	}

	// onCreate 仅在执行getReadableDatabase()或者getWritableDatabase()方法才会执行
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column is filled explicitly by saveMapData rather than left to autoincrement;
		// date_hour, content and date are plain text.
		String sql = "CREATE TABLE "+TABLE_NAME+" ("+CS_ID+" INTEGER primary key autoincrement, "+CS_HOUR+" text , "+CS_CONTENT+" text , "+CS_DATE+" text );";
		String sql2 = "CREATE TABLE " + TABLE_NAME2 + " ("+ N_ID + " INTEGER primary key autoincrement, "+ N_DATE + " TEXT, "+ N_HAS_DATA + " INTEGER );";
		db.execSQL(sql);
		LogTools.print("TABLE_NAME2:"+TABLE_NAME2);
		db.execSQL(sql2);
	}

	private static void printCostTime(String info,long startTime){
		if (Custom.showLog) {
			LogTools.print("消耗时间"+info+":"+(System.currentTimeMillis()-startTime));
		}
	}

	/**
	 * Projections for the two tables; the cursor column indexes 0 to 3 and 0 to 2 read below
	 * follow this order.
	 */
	private String[] selection = new String[]{CS_ID, CS_HOUR, CS_CONTENT, CS_DATE};
	private String[] selection2 = new String[]{N_ID, N_DATE, N_HAS_DATA};

	/**
	 * 添加记录
	 * @param date
	 */
	public void insetDate(String date) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		// DATE has no unique constraint, so inserting the same date twice leaves two rows, and
		// getDateList then returns that date twice.
		values.put(N_DATE, date);
		values.put(N_HAS_DATA, 0);
		db.insert(TABLE_NAME2, null, values);
		LogTools.print("--------:insertDate:"+date);
	}

	/**
	 * 获取存储数据日期的列表
	 * @return
	 */
	public  ArrayList<String> getDateList() {
		long start_query_time = System.currentTimeMillis();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(TABLE_NAME2, null, null, null, null, null, null);
		if(cursor == null){
			return null;
		}
		// Returns null rather than an empty list when the day table has no rows, so callers must
		// check for null.
		if(cursor.getCount() == 0){
			cursor.close();
			return null;
		}
		ArrayList<String> dateList = new ArrayList<>();
		for(int i=0; i<cursor.getCount(); i++){
			cursor.moveToPosition(i);
			// ID、日期、是否有数据
			LogTools.print(cursor.getString(0) + "----" + cursor.getString(1) + "----" + cursor.getString(2));
			// Column 1 is DATE in the table's creation order; no ORDER BY is given, so dates come
			// back in whatever order SQLite returns them.
			dateList.add(cursor.getString(1));
		}
		cursor.close();
		printCostTime("获取存储数据日期的列表 getDateList():",start_query_time);
		return dateList;
	}

	/**
	 * 根据日期删除本地的日志
	 * @param deleteDate
	 */
	public void deleteFormDate(String deleteDate){
		try {
		LogTools.print("删除日志列表 uid=" + TABLE_NAME + "-----date:" + deleteDate);
		CTimeHelper.getSqliteId(deleteDate);
			SQLiteDatabase db = getReadableDatabase();
			// Removes the day row by exact match, then every record whose date string starts with
			// the given value; any SQLite error is only logged.
			db.delete(TABLE_NAME2,N_DATE + " =?", new String[]{deleteDate});
			db.delete(TABLE_NAME,CS_DATE + " like?", new String[]{deleteDate + "%"});
		} catch (Exception e) {
			LogTools.print("deleteFormDate: date" + deleteDate +"------" + e.getMessage());
		}
	}

	/**
	 * 更新日期 是否有数据
	 * */
	protected void out_update(String date, int hasData) {
		long start_query_time = System.currentTimeMillis();
		LogTools.print("OutDateDbHelper-out_update-" + "date=" + date + "---hasData="
		+ hasData);
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(N_HAS_DATA, hasData);
		values.put(N_DATE, date);
		// Updates every day row whose DATE equals the argument; when none exists nothing is
		// inserted, so insetDate must have created the row first.
		db.update(TABLE_NAME2, values, N_DATE + " =?",
		new String[] { date });
		printCostTime("更新日期记录:out_update:",start_query_time);
	}

	/**
	 * Shared by getCloudDateList and loadMapData, each of which replaces it with a new list on
	 * every call.
	 */
	private ArrayList markList;

	/**
	 * 批量保存数据
	 * @param cis_list
	 * @param callBack
	 */
	public void saveMapData(final List<KeyValue> cis_list, final RxCallBack<Integer> callBack){
		final SQLiteDatabase db = getWritableDatabase();
		long start_query_time = System.currentTimeMillis();
		SQLiteStatement sqLiteStatement = null;
		try {
			// With OR IGNORE, a row whose id already exists is skipped silently, so saving the
			// same keys with the same offset again keeps the first content.
			sqLiteStatement = db.compileStatement("insert OR IGNORE into "+TABLE_NAME+
				"("+CS_ID+","+CS_HOUR+","+CS_CONTENT+","+CS_DATE+") values(?,?,?,?)");

			// Read once before the loop, so every record in the batch gets the same offset.
			long GreemTime = CTimeHelper.GreemTime;
			db.beginTransaction();
			for(KeyValue keyValue:cis_list){
				// Entries with a null key or value are skipped. A value that is not a String fails
				// the cast below, which sends the whole batch to the catch branch.
				if (keyValue.getKey() == null || keyValue.getValue() == null) {
					LogTools.print("saveMapData:非法数据："+keyValue.toString());
					continue;
				}
				long sqliteId = CTimeHelper.getSqliteId(keyValue.getKey());
				// The stored id is the time derived from the hour key plus that offset, and the
				// date column is that same id formatted as a string, so both describe the same
				// moment.
				sqliteId += GreemTime;
				// 存储数据的 - 时间戳、日期、内容、时区时间
				sqLiteStatement.bindLong(1, sqliteId);
				sqLiteStatement.bindString(2, keyValue.getKey());
				sqLiteStatement.bindString(3, (String) keyValue.getValue());
				sqLiteStatement.bindString(4, CTimeHelper.long2string(sqliteId));
				sqLiteStatement.executeInsert();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			// The database is closed after the commit; msg_check then reopens it through
			// getReadableDatabase before onSuccess(0) is reported.
			db.close();
			printCostTime("saveMapData 方法花费时间为:",start_query_time);
			msg_check();
			callBack.onSuccess(0);
		} catch (Exception e) {
			LogTools.print("saveMapData exception:"+e.getMessage());
			// On any exception, the open transaction is ended without being marked successful,
			// which rolls back every insert of this batch, and the callback gets code 404.
			if (db.inTransaction()) db.endTransaction();
			callBack.onFailed(404,"");
		} finally {
			if (sqLiteStatement != null) sqLiteStatement.close();
		}
	}

	/**
	 * 判断这个日期是否有云存储数据
	 * @param data  yyyyMMdd
	 * @return
	 */
	public boolean isHasData(String data){
		long start_query_time = System.currentTimeMillis();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try {
			// "like" with the date plus "%" matches every record whose date string starts with it,
			// and content "[]" is excluded, so a day whose records are all "[]" counts as having
			// no data.
			cursor = database.query(TABLE_NAME, selection,
					CS_DATE + " like? and " + CS_CONTENT + " !=?",
					new String[]{data + "%", "[]"}, null, null,
					CS_DATE + " DESC");
			if (cursor == null || cursor.getCount() <= 0) {
				return false;
			}
			// 说明可以进行数据的显示
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				LogTools.print(data + ":日期对比："
						+ cursor.getString(1) + "--" + cursor.getString(3)+"--");
				LogTools.print("内容：" + cursor.getString(2));
			}
			// True as soon as one matching row exists, since the loop above only logs; any query
			// exception yields false.
			return  true;
		} catch (Exception e) {
			LogTools.print("checkColumnExists2..." + e.getMessage());
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			printCostTime("判断这个日期是否有云存储数据 isHasData",start_query_time);
		}
	}

	/**
	 * 根据日期查找到当天的数据列表,使用sql自带的排序
	 * @param data   yyyyMMdd
	 * @return
	 */
	public ArrayList<String> getListByDate(String data){
		stringArrayList = new ArrayList<>();
		long start_query_time = System.currentTimeMillis();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(TABLE_NAME, selection,CS_DATE + " like? and " + CS_CONTENT + " !=?",
				new String[] { data+"%", "[]" }, null, null, CS_DATE + " DESC");
		if(cursor != null && cursor.getCount() > 0){
			// 说明可以进行数据的显示
			LogTools.print("数据长度是："+cursor.getCount());
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				LogTools.print("数据库数据："+cursor.getInt(0)+"--"+cursor.getString(1)+"--"+cursor.getString(3)+"--");
				// Collects column 3, the date string of each non-empty record, newest first by
				// text order; when nothing matches, an empty list is returned, not null.
				stringArrayList.add(cursor.getString(3));
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		printCostTime("getListByDate:",start_query_time);
		 return stringArrayList;
	}

	/**
	 * 用于排查查询全部的云存储条数
	 */
	public void msg_check(){
		long start_query_time = System.currentTimeMillis();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null,null, null, null, null, null);
		LogTools.print("数据长度是："+cursor.getCount());
		cursor.close();
		printCostTime("查询条数据需要时间msg_check=",start_query_time);
	}

	/**
	 * 查询所有的日期的数据
	 */
	public void msg_check_N_DATE(){
		long start_query_time = System.currentTimeMillis();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME2, null,null, null, null, null, null);
		LogTools.print("数据长度是："+cursor.getCount());
		for(int i=0;i<cursor.getCount();i++){
			cursor.moveToPosition(i);
			LogTools.print("数据库数据："+cursor.getString(0)+"--"+cursor.getInt(1));
		}
		cursor.close();
		printCostTime("查询全部数据需要时间msg_check_N_DATE=",start_query_time);
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 处理结果
	 * @param cursor
	 * @return
	 */
	private static List<RecordAlarmTimeSegment> formData(Cursor cursor){
		long start_query_time = System.currentTimeMillis();
		if(cursor == null)return null;
		LogTools.print("数据长度是："+cursor.getCount());
		ArrayList<RecordAlarmTimeSegment> recordTimeSegments=new ArrayList<>();
		for(int i=0;i<cursor.getCount();i++){
			cursor.moveToPosition(i);
			String data = "无数据";
			if(!cursor.getString(2).equals("[]")){
				data = "有数据";
			}
			LogTools.print("数据库数据："+"格林时间："+cursor.getString(1)+
					"-----"+data+"--时区时间："+cursor.getString(3));
			LogTools.print("----------------------------------------------------------------------------------------------------------------------------");
		}
		cursor.close();
		printCostTime("查询全部数据需要时间=",start_query_time);
		return recordTimeSegments;
	}

	/**
	 * 获取该日期最新一条数据的时间，再加一秒
	 */
	public long getHourListByDate(String data){
		long start_query_time = System.currentTimeMillis();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(TABLE_NAME, selection,CS_DATE + " like? and " + CS_CONTENT + " !=?",
				new String[] { data+"%", "[]" }, null, null, CS_DATE + " DESC");
		// Returns 0 when the day has no non-empty records.
		if(cursor == null || cursor.getCount() == 0){
			// 无数据
			LogTools.print("getHourListByDate cursor.size()="+cursor.getCount());
			cursor.close();
			return  0;
		}
		// 说明可以进行数据的显示
		LogTools.print("getHourListByDate cursor.size()="+cursor.getCount());
		for(int i=0;i<cursor.getCount();i++){
			cursor.moveToPosition(i);
			LogTools.print("数据库数据："+ CTimeHelper.long2string(cursor.getLong(0))+"--"+cursor.getString(1)+"-----"+cursor.getString(2)+"--"+cursor.getString(3));
		}
		// Rows are sorted by date string descending, so position 0 is the newest record. Its date
		// is parsed and 1000 is added, so a parsed value of 5000 returns 6000.
		cursor.moveToPosition(0);
		LogTools.print("查询根据日期获取当天的数据列表 - getHourListByDate="+(System.currentTimeMillis()-start_query_time));
		// 返回第一条数据
		long newest = CTimeHelper.string2long(cursor.getString(3))+1000;
		cursor.close();
		return newest;
	}

	public List<CloudDate> getCloudDateList() {
		long start_query_time = System.currentTimeMillis();
		SQLiteDatabase database = getReadableDatabase();
		markList = new ArrayList<>();
		Cursor cursor = database.query(TABLE_NAME2, selection2, null, null, null, null, N_DATE + " ASC");
		if(cursor != null){
			for(int i=0; i<cursor.getCount(); i++){
				cursor.moveToPosition(i);
				// A nonzero HAS_DATA becomes true, and the third constructor argument is always
				// false. Days come back in ascending text order of DATE, and the result is an
				// empty list rather than null when the table is empty.
				markList.add(new CloudDate(cursor.getString(1), cursor.getInt(2) == 0 ? false : true,false));
			}
			cursor.close();
		}
		printCostTime("获取日期记录列表getCloudDateList:",start_query_time);
		return markList;
	}
	/**
	 * 查询本地数据库
	 * @param hourList
	 * @return
	 */
	public ArrayList<KeyValue> loadMapData(ArrayList<String> hourList) {
		long start_query_time = System.currentTimeMillis();
		SQLiteDatabase database = getReadableDatabase();
		markList = new ArrayList<>();
		LogTools.print("");
		StringBuffer stringBuffer = new StringBuffer();
		// Builds one "date_hour =? or " clause per hour and later drops the last three characters.
		// For two hours this gives "date_hour =? or date_hour =? " with a trailing space, and the
		// array binds the hours in the same order.
		String[] strings = new String[hourList.size()];
		for(int i=0; i<hourList.size(); i++){
			stringBuffer.append(CS_HOUR +" =? or ");
			strings[i] = hourList.get(i);
		}
		String conditon = stringBuffer.toString();
		// An empty hour list returns an empty list before querying, because trimming three
		// characters from an empty condition would throw.
		if (hourList.isEmpty()) return new ArrayList<>();
		LogTools.print("conditon:" + conditon.substring(0, conditon.length() - 3));
		Cursor cursor = database.query(TABLE_NAME, selection,
				conditon.substring(0, conditon.length() - 3), strings, null, null, CS_DATE + " DESC");
		LogTools.print("查询条数据需要时间="+(System.currentTimeMillis()-start_query_time));
		return formJSONArray(cursor);
	}

	/**
	 * 处理结果
	 * @param cursor
	 * @return
	 */
	private ArrayList<KeyValue> formJSONArray(Cursor cursor){
		long start_query_time = System.currentTimeMillis();
		if(cursor == null)return null;
		LogTools.print("数据长度是："+cursor.getCount());
		ArrayList<KeyValue> keyValues=new ArrayList<>();
		for(int i=0;i<cursor.getCount();i++){
			cursor.moveToPosition(i);
			String data = "无数据";
			if(!cursor.getString(2).equals("[]")){
				data = "有数据";
			}
			LogTools.print("数据库数据："+"格林时间："+cursor.getString(1)+
					"-----"+data+"--时区时间："+cursor.getString(3));
			LogTools.print("----------------------------------------------------------------------------------------------------------------------------");
			// Unlike the date queries, rows whose content is "[]" are kept here; each result pairs
			// the hour key with its raw content, and the cursor passed in is closed.
			keyValues.add(new KeyValue(cursor.getString(1),cursor.getString(2)));
		}
		cursor.close();
		printCostTime("查询全部数据需要时间=",start_query_time);
		return keyValues;
	}


}
