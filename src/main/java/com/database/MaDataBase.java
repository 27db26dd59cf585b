/*
 * Stores area, device, share, video-stream, alarm-id and locally marked IPC records in one SQLite
 * file through a single DatabaseHelper for the whole process; no table is created in onCreate,
 * each one is created on demand. Each table's columns come from a key array. getTableCreateString
 * turns that array into DDL, insert methods copy the matching keys out of HashMap rows into
 * ContentValues, and fetch methods turn each cursor row back into a HashMap of the same keys. The
 * bulk inserts for area, sub-area, device, sub-device, Ruishi device and share tables drop and
 * rebuild their table inside one transaction, so each call replaces the previous contents. The
 * per-device getters and updaters pick the sub-device or main device table from the stored user
 * type before touching any row.
 */
package com.database;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.MaApplication;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaDataBase {
	/**
	 * Passed to every DatabaseHelper. Since onUpgrade is empty, raising it changes the stored
	 * version without altering any table.
	 */
	private static int DB_VERSION = 1; // 数据库版本号
	/**
	 * Handle taken from the shared helper in the constructor; every query, insert, update, delete
	 * and transaction in this class goes through it.
	 */
	private SQLiteDatabase m_sqLiteDatabase;
	private DatabaseHelper m_databaseHelper;

	/**
	 * Integer primary key that getTableCreateString puts ahead of the key-array columns in every
	 * table; no fetch method reads it back.
	 */
	private final String KEY_ID = "_id";

	private final String TABLE_AREA = "TableArea";
	private final String TABLE_SUB_AREA = "TableSubArea";
	private final String KEY_AREA_DEPTH = "Depth";
	private final String KEY_AREA_PARENT_ID = "ParentId";
	private final String KEY_AREA_NODE_ID = "NodeId";
	private final String KEY_AREA_NODE_NAME = "NodeName";
	/**
	 * Column list shared by TableArea and TableSubArea. Its order sets the column order of the
	 * CREATE statement and the order in which keys are copied on insert and read on fetch.
	 */
	private final String[] TABLE_AREA_KEY_ARRAY = {
			KEY_AREA_DEPTH,
			KEY_AREA_PARENT_ID,
			KEY_AREA_NODE_ID,
			KEY_AREA_NODE_NAME,
	};

	/**
	 * The three device tables below all use TABLE_DEVICE_KEY_ARRAY as their schema.
	 */
	private final String TABLE_DEVICE = "TableDevice";
	private final String TABLE_SUB_DEVICE = "TableSubDevice";
	private final String TABLE_RUISHI_DEVICE = "TableRuishiDevice";

	private final String KEY_DEVICE_PARENT_ID = "ParentId";
	private final String KEY_DEVICE_NODE_ID = "NodeId";
	private final String KEY_DEVICE_DEV_ID = "DevId";
	private final String KEY_DEVICE_DEV_ALIAS = "DevAlias";
	private final String KEY_DEVICE_CHANNEL_INFO = "ChannelInfo";
	private final String KEY_DEVICE_CHANNELS = "Channels";
	private final String KEY_DEVICE_DEV_TYPE = "DevType";
	private final String KEY_DEVICE_OPERATE_AUTH = "OperateAuth";
	private final String KEY_DEVICE_P2P_ID = "P2pId";
	private final String KEY_DEVICE_P2P_USER_PWD = "P2pUserPwd";
	private final String KEY_DEVICE_STATE = "DevState";
	private final String KEY_DEVICE_ALARM_STATE = "AlarmState";
	private final String KEY_DEVICE_CHN_STATUS = "ChnStatus";
	private final String KEY_DEVICE_SOURCE_TYPE = "SourceType";
	private final String KEY_DEVICE_BUSINESS_TYPE = "BusinessType";
	private final String KEY_DEVICE_SPACE = "Space";
	private final String KEY_DEVICE_PRIVACY = "Privacy";
	/**
	 * Schema for TableDevice, TableSubDevice and TableRuishiDevice. Tables that already exist are
	 * never altered, so a key added here only reaches stored data after the next bulk insert drops
	 * and recreates the table.
	 */
	private final String[] TABLE_DEVICE_KEY_ARRAY = {
			KEY_DEVICE_PARENT_ID,
			KEY_DEVICE_NODE_ID,
			KEY_DEVICE_DEV_ID,
			KEY_DEVICE_DEV_ALIAS,
			KEY_DEVICE_CHANNEL_INFO,
			KEY_DEVICE_CHANNELS,
			KEY_DEVICE_DEV_TYPE,
			KEY_DEVICE_OPERATE_AUTH,
			KEY_DEVICE_P2P_ID,
			KEY_DEVICE_P2P_USER_PWD,
			KEY_DEVICE_STATE,
			KEY_DEVICE_ALARM_STATE,
			KEY_DEVICE_CHN_STATUS,
			KEY_DEVICE_SOURCE_TYPE,
			KEY_DEVICE_BUSINESS_TYPE,
			KEY_DEVICE_SPACE,
			KEY_DEVICE_PRIVACY,
	};

	private final String TABLE_SHARE_DEVICE = "TableShareDevice";
	private final String KEY_SHARE_DEVICE_DEV_ID = "DevId";
	private final String[] TABLE_SHARE_DEVICE_KEY_ARRAY = {
			KEY_SHARE_DEVICE_DEV_ID,
	};

	private final String TABLE_VIDEO_STREAM = "TableVideoStream";
	private final String KEY_VIDEO_STREAM_DEV_ID = "DevId";
	private final String KEY_VIDEO_STREAM_STREAM = "VideoType";
	/**
	 * DevId plus a VideoType string; insertVideoDeviceId fills VideoType with one '0' per channel
	 * when the row map lacks it.
	 */
	private final String[] TABLE_VIDEO_STREAM_KEY_ARRAY = {
			KEY_VIDEO_STREAM_DEV_ID,
			KEY_VIDEO_STREAM_STREAM,
	};

	/**
	 * Remembers alarm ids already handled so isInsertAlarmId can report duplicates; clearAlarmId
	 * drops the whole table.
	 */
	private final String TABLE_ALARM_ID = "TableAlarmId";
	private final String KEY_ALARM_ID = "AlarmId";
	private final String[] TABLE_ALARM_ID_KEY_ARRAY = {
			KEY_ALARM_ID,
	};

	private final String TABLE_LOCATION_IPC = "TableLocationIpc";
	private final String KEY_LOCATION_IPC_DEV_ID = "DevId";
	private final String[] TABLE_LOCATION_IPC_KEY_ARRAY = {
			KEY_LOCATION_IPC_DEV_ID,
	};

	//数据库版本更新说明：在下面的DatabaseHelper中的方法中添加适应的内容。

	public static class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * Single helper for the process, created lazily by getInstance, so every MaDataBase shares
		 * one open connection to sql.db.
		 */
		private static DatabaseHelper m_instance;
		DatabaseHelper()
		{
			super(MaApplication.getContext(), "sql.db", null, DB_VERSION);
		}

		/**
		 * Removes the sql.db file through the application context and returns the Context result,
		 * true when a file was deleted; the helper stays in m_instance.
		 */
		boolean deleteDatabase()
		{
			return MaApplication.getContext().deleteDatabase("sql.db");
		}

		/**
		 * Synchronized so that two threads building the first MaDataBase at the same time cannot
		 * create two helpers for the same file.
		 */
		static synchronized DatabaseHelper getInstance()
		{
			if (m_instance == null)
			{
				m_instance = new DatabaseHelper();
			}
			return m_instance;
		}

		/**
		 * Left empty because each table is created by the method that first writes to it, after
		 * isTableExist reports it missing.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
		}

		@Override
		public void onOpen(SQLiteDatabase db)
		{
			super.onOpen(db);
		}

		/**
		 * Empty, so a higher DB_VERSION runs no migration; a table only gets a new layout when a
		 * bulk insert drops and rebuilds it.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
	//构造函数
	public MaDataBase()
	{
		// The writable database is opened here, so a failure to open sql.db shows up when a
		// MaDataBase is constructed, not on the first query. SQLiteOpenHelper returns its cached
		// open database on later calls, so all instances share one handle.
		m_databaseHelper = DatabaseHelper.getInstance();
		m_sqLiteDatabase = m_databaseHelper.getWritableDatabase();
	}

	/**
	 * Delegates to the helper; m_sqLiteDatabase still refers to the handle that was opened before
	 * the file was removed.
	 */
	public boolean deleteDatabase()
	{
		return m_databaseHelper.deleteDatabase();
	}

	/**
	 * Builds a CREATE TABLE statement with _id first and every key as a TEXT column. For
	 * TABLE_SHARE_DEVICE_KEY_ARRAY the result is CREATE TABLE TableShareDevice (_id INTEGER
	 * PRIMARY KEY,DevId TEXT). The closing parenthesis is only written after the last key, and
	 * every caller passes an array with at least one entry.
	 */
	private String getTableCreateString(String strTableName, String[] strTableKeyArray)
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("CREATE TABLE ");
		stringBuilder.append(strTableName);
		stringBuilder.append(" (");
		stringBuilder.append(KEY_ID);							//默认必须插入一个ID
		stringBuilder.append(" INTEGER PRIMARY KEY,");			//默认必须插入一个ID

		int i;
		for (i=0; i < strTableKeyArray.length; ++i)
		{
			stringBuilder.append(strTableKeyArray[i]);
			// Every key except the last is followed by a comma; the last one closes the column
			// list.
			if (i < strTableKeyArray.length - 1)
				stringBuilder.append(" TEXT,");
			else
				stringBuilder.append(" TEXT)");
		}

		return stringBuilder.toString();
	}

	private void createTable(String strTableCreate)
	{
		m_sqLiteDatabase.execSQL(strTableCreate);
	}

	/**
	 * Plain DROP TABLE with no IF EXISTS, which is why every caller checks isTableExist first;
	 * dropping a missing table would throw.
	 */
	private void deleteTable(String strTable)
	{
		m_sqLiteDatabase.execSQL("DROP TABLE " + strTable);
	}

	/**
	 * Counts sqlite_master rows of type table with this exact name. Returns false for a null name,
	 * for a zero count, or when the query throws, since the exception is only printed.
	 */
	private boolean isTableExist(String strTableName)
	{
		boolean isExist = false;
		if (strTableName == null)
			return isExist;

		Cursor tableExistCursor = null;
		try
		{
			//查询一个表的总数
			tableExistCursor = m_sqLiteDatabase.rawQuery("select count(*) as c from sqlite_master where type ='table' and name ='" + strTableName + "' ", null);

			// count(*) always yields exactly one row, so moveToNext succeeds and the count alone
			// decides the result.
			if(tableExistCursor.moveToNext())
			{
				int count = tableExistCursor.getInt(0);
				if(count > 0)
				{
					isExist = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The cursor is closed in finally so it is released even when the count query fails.
			if (tableExistCursor != null)
			{
				tableExistCursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Replaces the whole content of TableArea: drops it if present, recreates it from
	 * TABLE_AREA_KEY_ARRAY, then inserts one row per map inside a single transaction. An empty
	 * list leaves an empty table, not a missing one.
	 */
	public void insertAreaInfo(List<HashMap<String, Object>> listMapMainArea)
	{
		if (isTableExist(TABLE_AREA)) //存在旧表，则先删除
			deleteTable(TABLE_AREA);

		createTable(getTableCreateString(TABLE_AREA, TABLE_AREA_KEY_ARRAY));

		largeDataWriteBegin();

		for (int i=0; i<listMapMainArea.size(); ++i)
		{
			HashMap<String, Object> mapAreaValue = listMapMainArea.get(i);
			ContentValues contentValues = new ContentValues();
			// Only keys present in the map are copied, so a missing Depth, ParentId, NodeId or
			// NodeName leaves that column NULL. Each value is cast to String, so a map holding
			// another type throws ClassCastException.
			for (int j=0; j<TABLE_AREA_KEY_ARRAY.length; ++j)
			{
				String keyString = TABLE_AREA_KEY_ARRAY[j];
				if (mapAreaValue.containsKey(keyString))
				{
					String value = (String)mapAreaValue.get(keyString);
					contentValues.put(keyString, value);
				}
			}
			m_sqLiteDatabase.insert(TABLE_AREA, null, contentValues);
		}

		largeDataWriteEnd();
	}

	/**
	 * Same rebuild as insertAreaInfo, but into TableSubArea, which uses the same four area
	 * columns.
	 */
	public void insertSubAreaInfo(List<HashMap<String, Object>> listMapSubArea)
	{
		if (isTableExist(TABLE_SUB_AREA)) //存在旧表，则先删除
			deleteTable(TABLE_SUB_AREA);

		createTable(getTableCreateString(TABLE_SUB_AREA, TABLE_AREA_KEY_ARRAY));

		largeDataWriteBegin();

		for (int i=0; i<listMapSubArea.size(); ++i)
		{
			HashMap<String, Object> mapAreaValue = listMapSubArea.get(i);
			ContentValues contentValues = new ContentValues();

			for (int j=0; j<TABLE_AREA_KEY_ARRAY.length; ++j)
			{
				String keyString = TABLE_AREA_KEY_ARRAY[j];
				if (mapAreaValue.containsKey(keyString))
				{
					String value = (String)mapAreaValue.get(keyString);
					contentValues.put(keyString, value);
				}
			}

			m_sqLiteDatabase.insert(TABLE_SUB_AREA, null, contentValues);
		}

		largeDataWriteEnd();
	}

	/**
	 * Returns one HashMap per TableArea row, keyed by the four area columns, with String values
	 * and null for NULL cells. A missing table gives an empty list, the same result as an empty
	 * table.
	 */
	public List<HashMap<String, Object>> fetchAreaAllData()
	{
		if (!isTableExist(TABLE_AREA))
		{
			return new ArrayList<>();
		}

		List<HashMap<String, Object>> listResult = new ArrayList<>();

		Cursor cursor = m_sqLiteDatabase.query(TABLE_AREA, TABLE_AREA_KEY_ARRAY, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			HashMap<String, Object> mapAreaData = new HashMap<>();
			for (int j=0; j<TABLE_AREA_KEY_ARRAY.length; ++j)
			{
				String key = TABLE_AREA_KEY_ARRAY[j];
				// getColumnIndex looks up each key in the cursor by name, so map keys and column
				// names match whatever order the array has.
				mapAreaData.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
			listResult.add(mapAreaData);
		}
		cursor.close();

		return listResult;
	}

	/**
	 * Mirror of fetchAreaAllData for TableSubArea.
	 */
	public List<HashMap<String, Object>> fetchSubAreaAllData()
	{
		if (!isTableExist(TABLE_SUB_AREA))
		{
			return new ArrayList<>();
		}

		List<HashMap<String, Object>> listResult = new ArrayList<>();

		Cursor cursor = m_sqLiteDatabase.query(TABLE_SUB_AREA, TABLE_AREA_KEY_ARRAY, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			HashMap<String, Object> mapAreaData = new HashMap<>();
			for (int j=0; j<TABLE_AREA_KEY_ARRAY.length; ++j)
			{
				String key = TABLE_AREA_KEY_ARRAY[j];
				mapAreaData.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
			listResult.add(mapAreaData);
		}
		cursor.close();

		return listResult;
	}

	/**
	 * Appends a single device row, creating TableDevice only if it is missing; it uses no
	 * transaction and does not drop the table. Unlike the list overload it gives Space no default,
	 * so a map without Space stores NULL there.
	 */
	public void insertDeviceInfo(HashMap<String, Object> mapMainDevice)
	{
		if (!isTableExist(TABLE_DEVICE)) //不存在旧表，则先增加
		{
			createTable(getTableCreateString(TABLE_DEVICE, TABLE_DEVICE_KEY_ARRAY));

		}

			ContentValues contentValues = new ContentValues();
			for (int j=0; j<TABLE_DEVICE_KEY_ARRAY.length; ++j)
			{
				String keyString = TABLE_DEVICE_KEY_ARRAY[j];
				if (mapMainDevice.containsKey(keyString))
				{
					String value = (String)mapMainDevice.get(keyString);
					contentValues.put(keyString, value);
				}
			}
			m_sqLiteDatabase.insert(TABLE_DEVICE, null, contentValues);

	}

	/**
	 * Replaces TableDevice with the given list inside one transaction. Each row copies the keys
	 * its map has, and a missing Space is stored as "0", so such a device reads back with Space
	 * "0" from fetchDeviceAllData.
	 */
	public void insertDeviceInfo(List<HashMap<String, Object>> listMapMainDevice)
	{
		if (isTableExist(TABLE_DEVICE)) //存在旧表，则先删除
			deleteTable(TABLE_DEVICE);

		createTable(getTableCreateString(TABLE_DEVICE, TABLE_DEVICE_KEY_ARRAY));

		largeDataWriteBegin();

		for (int i=0; i<listMapMainDevice.size(); ++i)
		{
			HashMap<String, Object> mapAreaValue = listMapMainDevice.get(i);
			ContentValues contentValues = new ContentValues();
			for (int j=0; j<TABLE_DEVICE_KEY_ARRAY.length; ++j)
			{
				String keyString = TABLE_DEVICE_KEY_ARRAY[j];
				if (mapAreaValue.containsKey(keyString))
				{
					String value = (String)mapAreaValue.get(keyString);
					contentValues.put(keyString, value);
				}else if(keyString.equals(KEY_DEVICE_SPACE))
				{
					contentValues.put(keyString,"0");
				}
			}
			m_sqLiteDatabase.insert(TABLE_DEVICE, null, contentValues);
		}

		largeDataWriteEnd();
	}

	/**
	 * Rebuilds TableSubDevice from the list with the device columns. No Space default is applied
	 * here, unlike insertDeviceInfo and insertRuishiDeviceInfo.
	 */
	public void insertSubDeviceInfo(List<HashMap<String, Object>> listMapSubDevice)
	{
		if (isTableExist(TABLE_SUB_DEVICE)) //存在旧表，则先删除
			deleteTable(TABLE_SUB_DEVICE);

		createTable(getTableCreateString(TABLE_SUB_DEVICE, TABLE_DEVICE_KEY_ARRAY));

		largeDataWriteBegin();

		for (int i=0; i<listMapSubDevice.size(); ++i)
		{
			HashMap<String, Object> mapAreaValue = listMapSubDevice.get(i);
			ContentValues contentValues = new ContentValues();
			for (int j=0; j<TABLE_DEVICE_KEY_ARRAY.length; ++j)
			{
				String keyString = TABLE_DEVICE_KEY_ARRAY[j];
				if (mapAreaValue.containsKey(keyString))
				{
					String value = (String)mapAreaValue.get(keyString);
					contentValues.put(keyString, value);
				}
			}
			m_sqLiteDatabase.insert(TABLE_SUB_DEVICE, null, contentValues);
		}

		largeDataWriteEnd();
	}
	
	/**
	 * Adds rows to TableVideoStream without clearing it and creates the table on first use, so
	 * calling it twice with the same device adds a second row for that DevId. Each map's Channels
	 * string is converted to a channel count, which sets the default VideoType.
	 */
	public void insertVideoDeviceId(List<HashMap<String, Object>> listMapSubDevice)
	{
		if (!isTableExist(TABLE_VIDEO_STREAM)) //不存在旧表，则先增加
		{
			createTable(getTableCreateString(TABLE_VIDEO_STREAM, TABLE_VIDEO_STREAM_KEY_ARRAY));
			
		}

		//已经存在的设备
		fetchLocationIpcAllData();
		
		largeDataWriteBegin();

		for (int i=0; i<listMapSubDevice.size(); ++i)
		{
			// Channels is read straight from the map before the column loop. For example, "4"
			// gives a channum of 4 and a default VideoType of "0000". The value must be a String
			// or the cast throws.
			int channum = XmlDevice.changeStrToS32((String)listMapSubDevice.get(i).get("Channels"));
			HashMap<String, Object> mapDevValue = listMapSubDevice.get(i);
			ContentValues contentValues = new ContentValues();
			for (int j=0; j<TABLE_VIDEO_STREAM_KEY_ARRAY.length; ++j)
			{
				// The zero string is rebuilt for each column but is only used when the column is
				// VideoType and the map has no VideoType entry; a supplied VideoType is stored as
				// given.
				StringBuilder strbuff = new StringBuilder(channum);

				for (int l=0 ;l<channum; l++)
				{
					strbuff.append('0');
				}
				
				String keyString = TABLE_VIDEO_STREAM_KEY_ARRAY[j];
				if (mapDevValue.containsKey(keyString))
				{
					String value = (String)mapDevValue.get(keyString);
					contentValues.put(keyString, value);
				}else if (keyString.equals(KEY_VIDEO_STREAM_STREAM))
				{
					contentValues.put(keyString, ""+strbuff.toString());
				}
			}
			
			m_sqLiteDatabase.insert(TABLE_VIDEO_STREAM, null, contentValues);
		}

		largeDataWriteEnd();
	}

	/**
	 * Rebuilds TableRuishiDevice from the list using the device schema, with the same "0" default
	 * for a missing Space as the list overload of insertDeviceInfo.
	 */
	public void insertRuishiDeviceInfo(List<HashMap<String, Object>> listMapSubDevice)
	{
		if (isTableExist(TABLE_RUISHI_DEVICE)) //存在旧表，则先删除
			deleteTable(TABLE_RUISHI_DEVICE);

		createTable(getTableCreateString(TABLE_RUISHI_DEVICE, TABLE_DEVICE_KEY_ARRAY));

		largeDataWriteBegin();

		for (int i=0; i<listMapSubDevice.size(); ++i)
		{
			HashMap<String, Object> mapAreaValue = listMapSubDevice.get(i);
			ContentValues contentValues = new ContentValues();
			for (int j=0; j<TABLE_DEVICE_KEY_ARRAY.length; ++j)
			{
				String keyString = TABLE_DEVICE_KEY_ARRAY[j];
				if (mapAreaValue.containsKey(keyString))
				{
					String value = (String)mapAreaValue.get(keyString);
					contentValues.put(keyString, value);
				}else if(keyString.equals(KEY_DEVICE_SPACE))
				{
					contentValues.put(keyString,"0");
				}
			}
			m_sqLiteDatabase.insert(TABLE_RUISHI_DEVICE, null, contentValues);
		}

		largeDataWriteEnd();
	}

	//添加新增的本地标记IPC设备
	public void insertLocationIpcInfo(List<HashMap<String, Object>> listMapSubDevice)
	{
		// Adds marked IPC ids to TableLocationIpc, creating the table on first use and never
		// clearing it. The ids already stored are read first, so a map whose DevId is already
		// present puts no value into its ContentValues.
		if (!isTableExist(TABLE_LOCATION_IPC)) //不存在旧表，则先增加
		{
			createTable(getTableCreateString(TABLE_LOCATION_IPC, TABLE_LOCATION_IPC_KEY_ARRAY));

		}

		List<HashMap<String, Object>> listLocationIpcId = fetchLocationIpcAllData();
		ArrayList<String> strDevIdList = new ArrayList<>();
		// The stored DevId strings are collected once, before the loop, so incoming maps are
		// checked against the table's earlier contents and not against each other.
		for (int i=0; i < listLocationIpcId.size(); i++)
		{
			strDevIdList.add((String)listLocationIpcId.get(i).get("DevId"));
		}

		largeDataWriteBegin();

		for (int i=0; i<listMapSubDevice.size(); ++i)
		{
			HashMap<String, Object> mapDevValue = listMapSubDevice.get(i);
			ContentValues contentValues = new ContentValues();
			for (int j=0; j<TABLE_LOCATION_IPC_KEY_ARRAY.length; ++j)
			{
				String keyString = TABLE_LOCATION_IPC_KEY_ARRAY[j];
				// The duplicate test uses the map's DevId, so when that id is already stored,
				// ContentValues stays empty for that map before insert is called.
				if (mapDevValue.containsKey(keyString)&&!strDevIdList.contains((String)mapDevValue.get("DevId")))
				{
					String value = (String)mapDevValue.get(keyString);
					contentValues.put(keyString, value);
				}
			}
			m_sqLiteDatabase.insert(TABLE_LOCATION_IPC, null, contentValues);
		}

		largeDataWriteEnd();
	}

	/**
	 * Reads every TableDevice row into a HashMap keyed by all the device columns. An exception
	 * during the query or the row loop is not rethrown: the method sends an APP_UNLOGIN broadcast
	 * through the application context and returns the rows read before the failure.
	 */
	public List<HashMap<String, Object>> fetchDeviceAllData()
	{
		if (!isTableExist(TABLE_DEVICE))
		{
			return new ArrayList<>();
		}

		List<HashMap<String, Object>> listResult = new ArrayList<>();
		try
		{
			Cursor cursor = m_sqLiteDatabase.query(TABLE_DEVICE, TABLE_DEVICE_KEY_ARRAY, null, null, null, null, null);
			while (cursor.moveToNext())
			{
				HashMap<String, Object> mapAreaData = new HashMap<>();
				for (int j = 0; j < TABLE_DEVICE_KEY_ARRAY.length; ++j)
				{
					String key = TABLE_DEVICE_KEY_ARRAY[j];
					mapAreaData.put(key, cursor.getString(cursor.getColumnIndex(key)));
				}
				listResult.add(mapAreaData);
			}
			cursor.close();
		}catch (Exception e)
		{
			Intent intent = new Intent("APP_UNLOGIN");
			MaApplication.getContext().sendBroadcast(intent);
		}

		return listResult;
	}
	/**
	 * Same row-to-map conversion for TableRuishiDevice, but without the exception handling of
	 * fetchDeviceAllData, so a query failure reaches the caller.
	 */
	public List<HashMap<String, Object>> fetchRuishiDeviceAllData()
	{
		if (!isTableExist(TABLE_RUISHI_DEVICE))
		{
			return new ArrayList<>();
		}

		List<HashMap<String, Object>> listResult = new ArrayList<>();

		Cursor cursor = m_sqLiteDatabase.query(TABLE_RUISHI_DEVICE, TABLE_DEVICE_KEY_ARRAY, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			HashMap<String, Object> mapAreaData = new HashMap<>();
			for (int j=0; j<TABLE_DEVICE_KEY_ARRAY.length; ++j)
			{
				String key = TABLE_DEVICE_KEY_ARRAY[j];

				mapAreaData.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
			listResult.add(mapAreaData);
		}
		cursor.close();

		return listResult;
	}

	/**
	 * Reads TableSubDevice the same way; this is the table the per-device getters use when the
	 * user type is 8.
	 */
	public List<HashMap<String, Object>> fetchSubDeviceAllData()
	{
		if (!isTableExist(TABLE_SUB_DEVICE))
		{
			return new ArrayList<>();
		}

		List<HashMap<String, Object>> listResult = new ArrayList<>();

		Cursor cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, TABLE_DEVICE_KEY_ARRAY, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			HashMap<String, Object> mapAreaData = new HashMap<>();
			for (int j=0; j<TABLE_DEVICE_KEY_ARRAY.length; ++j)
			{
				String key = TABLE_DEVICE_KEY_ARRAY[j];
				mapAreaData.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
			listResult.add(mapAreaData);
		}
		cursor.close();

		return listResult;
	}
	

	
	/**
	 * Replaces TableShareDevice with one row per id, inside one transaction. Ids are stored as
	 * given, so duplicates in the list become duplicate rows and a null id becomes a NULL cell.
	 */
	public void insertShareDeviceId(List<String> listDeviceId)
	{
		if (isTableExist(TABLE_SHARE_DEVICE)) //存在旧表，则先删除
			deleteTable(TABLE_SHARE_DEVICE);

		createTable(getTableCreateString(TABLE_SHARE_DEVICE, TABLE_SHARE_DEVICE_KEY_ARRAY));

		largeDataWriteBegin();

		for (int i=0; i<listDeviceId.size(); ++i)
		{
			ContentValues contentValues = new ContentValues();
			for (int j=0; j < TABLE_SHARE_DEVICE_KEY_ARRAY.length; ++j)
			{
				String keyString = TABLE_SHARE_DEVICE_KEY_ARRAY[j];
			
				String value = listDeviceId.get(i);
				contentValues.put(keyString, value);
				
			}
			m_sqLiteDatabase.insert(TABLE_SHARE_DEVICE, null, contentValues);
		}

		largeDataWriteEnd();
	}
	
	/**
	 * Returns true when TableShareDevice holds at least one row whose DevId equals strDevId; an
	 * empty id or a missing table gives false. The id is bound as a selection argument and
	 * compared as text.
	 */
	public boolean isExistShareDevId(String strDevId)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return false;
		}

		if (!isTableExist(TABLE_SHARE_DEVICE))
		{
			return false;
		}
		
		boolean ret = false;
		if(isTableExist(TABLE_SHARE_DEVICE))
		{
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(KEY_SHARE_DEVICE_DEV_ID);
			strBuilder.append("=?");
			Cursor cursor = m_sqLiteDatabase.query(TABLE_SHARE_DEVICE, new String[]{KEY_SHARE_DEVICE_DEV_ID}, strBuilder.toString(), new String[]{strDevId}, null, null, null, null);
			ret = cursor.moveToNext();
			cursor.close();
		}
		return ret;
	}



	/**
	 * Scans every row of the chosen table in Java and returns the P2pId of the first row whose
	 * DevId matches. It returns "" for an empty id or a missing table, null when no row matches,
	 * and otherwise the stored value, which may itself be null.
	 */
	public String getDevP2pId(String strDevId) {
		if (TextUtils.isEmpty(strDevId)) {
			return "";
		}
		String tableDevice;
		// User type 8 reads and writes the sub-device table; every other type uses the main device
		// table. All getters and updaters below follow this choice.
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice)) {
			return "";
		}
		Cursor cursor = m_sqLiteDatabase.query(tableDevice,
				new String[] { KEY_DEVICE_DEV_ID, KEY_DEVICE_P2P_ID }, null,
				null, null, null, null);
		String strP2pId = null;
		while (cursor.moveToNext()) {
			if (strDevId.equals(cursor.getString(cursor
					.getColumnIndex(KEY_DEVICE_DEV_ID)))) {
				strP2pId = cursor.getString(cursor
						.getColumnIndex(KEY_DEVICE_P2P_ID));
				break;
			}
		}
		cursor.close();
		return strP2pId;
	}


	/**
	 * Same scan as getDevP2pId but returns P2pUserPwd: "" for an empty id or a missing table, null
	 * when no row matches.
	 */
	public String getDevP2pPsw(String strDevId) {
		if (TextUtils.isEmpty(strDevId)) {
			return "";
		}
		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice)) {
			return "";
		}
		Cursor cursor = m_sqLiteDatabase.query(tableDevice,
				new String[] { KEY_DEVICE_DEV_ID, KEY_DEVICE_P2P_USER_PWD }, null,
				null, null, null, null);
		String strP2pPsw = null;
		while (cursor.moveToNext()) {
			if (strDevId.equals(cursor.getString(cursor
					.getColumnIndex(KEY_DEVICE_DEV_ID)))) {
				strP2pPsw = cursor.getString(cursor
						.getColumnIndex(KEY_DEVICE_P2P_USER_PWD));
				break;
			}
		}
		cursor.close();
		return strP2pPsw;
	}

	/**
	 * Returns the DevAlias of the first matching row: "" for an empty id or a missing table, null
	 * when the device is absent.
	 */
	public String getDevAlias(String strDevId)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return "";
		}

		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}

		if (!isTableExist(tableDevice))
		{
			return "";
		}

		Cursor cursor = m_sqLiteDatabase.query(tableDevice, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_ALIAS}, null, null, null, null, null);
		String strDevAlias = null;
		while (cursor.moveToNext())
		{
			if (strDevId.equals(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID))))
			{
				strDevAlias = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ALIAS));
				break;
			}
		}
		cursor.close();
		return strDevAlias;
	}

	/**
	 * Reads DevType with getLong, which converts the TEXT cell. 0 is returned for an empty id, a
	 * missing table and an unknown device alike, so those cases look the same as a stored type of
	 * 0.
	 */
	public long getDevType(String strDevId)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return 0;
		}

		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}

		if (!isTableExist(tableDevice))
		{
			return 0;
		}

		Cursor cursor = m_sqLiteDatabase.query(tableDevice, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_TYPE}, null, null, null, null, null);
		long s64DevType = 0;
		while (cursor.moveToNext())
		{
			if (strDevId.equals(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID))))
			{
				s64DevType = cursor.getLong(cursor.getColumnIndex(KEY_DEVICE_DEV_TYPE));
				break;
			}
		}
		cursor.close();
		return s64DevType;
	}

	/**
	 * Reads AlarmState with getInt, converting the stored text; 0 is returned for an empty id, a
	 * missing table or no matching row.
	 */
	public int getDevAlarmStatus(String strDevId)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return 0;
		}

		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}

		if (!isTableExist(tableDevice))
		{
			return 0;
		}

		Cursor cursor = m_sqLiteDatabase.query(tableDevice, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_ALARM_STATE}, null, null, null, null, null);
		int alarmState = 0;
		while (cursor.moveToNext())
		{
			if (strDevId.equals(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID))))
			{
				alarmState = cursor.getInt(cursor.getColumnIndex(KEY_DEVICE_ALARM_STATE));
				break;
			}
		}
		cursor.close();
		return alarmState;
	}

	/**
	 * Sets Privacy on every row of the chosen table whose DevId equals strDevId. The table is not
	 * created here, so the call changes nothing until a device list has been stored.
	 */
	public void updateDevPrivacy(String strDevId, String strPrivacy)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return;
		}
		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice))
		{
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DEVICE_PRIVACY, strPrivacy);

		m_sqLiteDatabase.update(tableDevice, contentValues, KEY_DEVICE_DEV_ID + " = ?", new String[]{strDevId});
	}

	/**
	 * Writes the int alarm state, which the TEXT column stores as text and getDevAlarmStatus
	 * converts back; rows are matched by DevId, and an unknown device changes nothing.
	 */
	public void updateDevAlarmState(String strDevId, int alarmState)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return;
		}
		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice))
		{
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DEVICE_ALARM_STATE, alarmState);

		m_sqLiteDatabase.update(tableDevice, contentValues, KEY_DEVICE_DEV_ID + " = ?", new String[]{strDevId});
	}

	/**
	 * Updates DevAlias on the matching rows of the chosen table; getDevAlias returns the new value
	 * on its next call.
	 */
	public void updateDevAlias(String strDevId, String strDevAlias)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return;
		}
		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice))
		{
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DEVICE_DEV_ALIAS, strDevAlias);

		m_sqLiteDatabase.update(tableDevice, contentValues, KEY_DEVICE_DEV_ID + " = ?", new String[]{strDevId});
	}

	/**
	 * Updates AlarmState and DevState together. DevType is written only when s64DevType is
	 * nonzero, so passing 0 keeps the stored type; for example, (id, 1, 2, 0) changes the two
	 * states and leaves DevType as it was.
	 */
	public void updateDevState(String strDevId, int s32aAlarmState, int s32DevState, long s64DevType)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return;
		}
		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice))
		{
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DEVICE_ALARM_STATE, s32aAlarmState);
		contentValues.put(KEY_DEVICE_STATE, s32DevState);
		if (s64DevType != 0)
		{
			contentValues.put(KEY_DEVICE_DEV_TYPE, s64DevType);
		}

		m_sqLiteDatabase.update(tableDevice, contentValues, KEY_DEVICE_DEV_ID + " = ?", new String[]{strDevId});
	}

	/**
	 * Unlike the other overload, always writes DevType, even 0, together with SourceType.
	 */
	public void updateDevState(String strDevId, long s64DevType, int s32SourceType)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return;
		}
		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice))
		{
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DEVICE_DEV_TYPE, s64DevType);
		contentValues.put(KEY_DEVICE_SOURCE_TYPE, s32SourceType);

		m_sqLiteDatabase.update(tableDevice, contentValues, KEY_DEVICE_DEV_ID + " = ?", new String[]{strDevId});
	}

	/**
	 * Replaces ChannelInfo on the matching rows; a null strChannelInfo stores NULL.
	 */
	public void updateDevChannelInfo(String strDevId, String strChannelInfo)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return;
		}

		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}

		if (!isTableExist(tableDevice))
		{
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DEVICE_CHANNEL_INFO, strChannelInfo);

		m_sqLiteDatabase.update(tableDevice, contentValues, KEY_DEVICE_DEV_ID + " = ?", new String[]{strDevId});
	}
	
	/**
	 * Finds the first row with this DevId and reports privacy as on when XmlDevice.changeStrToS32
	 * of its Privacy text is nonzero. An empty id, a missing table or an unknown device gives
	 * false, and the cursor is closed on both the early return and the fall-through path.
	 */
	public boolean isDevPrivacy(String strDevId)
	{
		if (TextUtils.isEmpty(strDevId))
			return false;
		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice))
			return false;
		Cursor cursor = m_sqLiteDatabase.query(tableDevice, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_PRIVACY}, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			if (strDevId.equals(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID))))
			{
				boolean isPrivacy = XmlDevice.changeStrToS32(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_PRIVACY))) == 0 ? false : true;
				cursor.close();
				return isPrivacy;
			}
		}
		cursor.close();
		return false;
	}

	/**
	 * Looks the DevId up with a bound selection instead of a full scan; an exception from
	 * moveToNext is printed and treated as not found.
	 */
	public boolean isExistDevId(String strDevId)
	{
		if (TextUtils.isEmpty(strDevId))
		{
			return false;
		}

		String tableDevice;
		if(SharedPreferencesUtil.getUserType()==8){
			tableDevice= TABLE_SUB_DEVICE;
		}else{
			tableDevice = TABLE_DEVICE;
		}
		if (!isTableExist(tableDevice))
		{
			return false;
		}

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(KEY_DEVICE_DEV_ID);
		strBuilder.append("=?");
		Cursor cursor = m_sqLiteDatabase.query(tableDevice, new String[]{KEY_DEVICE_DEV_ID}, strBuilder.toString(), new String[]{strDevId}, null, null, null, null);
		boolean ret = false;

		try {
			ret = cursor.moveToNext();
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		cursor.close();
		return ret;
	}

	/**
	 * Starts the transaction that the bulk inserts wrap around their row loops, so the rows are
	 * committed together at largeDataWriteEnd rather than one at a time.
	 */
	private void largeDataWriteBegin()
	{
		//数据库进入大数据量批量处理状态
		m_sqLiteDatabase.beginTransaction();
	}

	/**
	 * setTransactionSuccessful has to come before endTransaction; without it, endTransaction rolls
	 * back every insert made since largeDataWriteBegin.
	 */
	private void largeDataWriteEnd()
	{
		//结束批量数据处理
		m_sqLiteDatabase.setTransactionSuccessful();
		m_sqLiteDatabase.endTransaction();
	}

	/**
	 * Uses TableAlarmId as a set of seen ids: creates the table when it is missing, looks the id
	 * up with a bound selection, and inserts it only when absent. The first call with a given id
	 * returns true; later calls return false until clearAlarmId drops the table.
	 */
	public boolean isInsertAlarmId(String id) //存入成功返回true，已存在返回false
	{
		if (!isTableExist(TABLE_ALARM_ID)) //不存在旧表，则先增加
		{
			createTable(getTableCreateString(TABLE_ALARM_ID, TABLE_ALARM_ID_KEY_ARRAY));
		}

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(KEY_ALARM_ID);
		strBuilder.append("=?");
		Cursor cursor = m_sqLiteDatabase.query(TABLE_ALARM_ID, new String[]{KEY_ALARM_ID}, strBuilder.toString(), new String[]{id}, null, null, null, null);
		boolean isExist = cursor.moveToNext();
		cursor.close();
		if (isExist) //存在返回false
		{
			return false;
		}
		else
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_ALARM_ID, id);
			m_sqLiteDatabase.insert(TABLE_ALARM_ID, null, contentValues);
			return true;
		}
	}

	/**
	 * Dropping the table instead of deleting its rows is enough, because isInsertAlarmId recreates
	 * it on the next call.
	 */
	public void clearAlarmId()
	{
		if (isTableExist(TABLE_ALARM_ID)) //存在旧表，则先删除
			deleteTable(TABLE_ALARM_ID);
	}

	//获取本地所有标记的设备id
	public List<HashMap<String, Object>> fetchLocationIpcAllData()
	{
		// Returns the stored marked-IPC ids as maps with the single key DevId;
		// insertLocationIpcInfo uses this list to skip ids that are already present.
		if (!isTableExist(TABLE_LOCATION_IPC))
		{
			return new ArrayList<>();
		}

		List<HashMap<String, Object>> listResult = new ArrayList<>();

		Cursor cursor = m_sqLiteDatabase.query(TABLE_LOCATION_IPC, TABLE_LOCATION_IPC_KEY_ARRAY, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			HashMap<String, Object> mapAreaData = new HashMap<>();
			for (int j=0; j<TABLE_LOCATION_IPC_KEY_ARRAY.length; ++j)
			{
				String key = TABLE_LOCATION_IPC_KEY_ARRAY[j];
				mapAreaData.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
			listResult.add(mapAreaData);
		}
		cursor.close();

		return listResult;
	}

	/**
	 * Removes the stored marked ids that appear in listDevId. As soon as any stored DevId is found
	 * in listDevId, a delete runs for every entry of listDevId, turned into a string with
	 * String.valueOf, so all of them are removed in that pass; later matches repeat those deletes.
	 */
	public void DeleteLocationIpcId(ArrayList listDevId)
	{
		if (isTableExist(TABLE_LOCATION_IPC))
		{
			List<HashMap<String, Object>> listResult = fetchLocationIpcAllData();
			for (int i = 0; i < listResult.size(); i++) {

				if (listDevId.contains((String)listResult.get(i).get("DevId")))
				{
					for (int j = 0; j < listDevId.size(); j++) {
						m_sqLiteDatabase.delete(TABLE_LOCATION_IPC, "DevId=?", new String[]{String.valueOf(listDevId.get(j))});

					}
				}
			}

		}

	}


}
