/*
 * Keeps the enterprise type hierarchy in a local SQLite table and answers lookups by level and
 * parent code. Callers clear and refill the table with clearEntType and addEntType, check it with
 * getCount, and walk down the tree with the four list methods. Each list method narrows by the
 * code chosen one tier above. All reads and writes pass through synchronized methods of the single
 * shared instance.
 */
package com.ibm.moa.tzpublicapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.module.EntType;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业类型表的存取（单例）
 */
public class EntTypeDBUtils extends SQLiteOpenHelper {
	private static final String TABLE = "enttype";
	/**
	 * The order must match the column indexes read in query, from level at 0 to description at 6.
	 */
	private static final String[] COLUMNS = { "level", "doorType", "bigType", "midType", "smallType", "typeName", "description" };
	/**
	 * Replaced on the next getInstance call whenever TZPublicAppApplication.getInstance() returns
	 * a different object.
	 */
	private static EntTypeDBUtils instance;
	private final Context context;

	private EntTypeDBUtils(Context context) {
		super(context, "enttype.db", null, 1);
		this.context = context;
	}

	/**
	 * 应用对象变化时（如重新启动）重建
	 */
	public static synchronized EntTypeDBUtils getInstance() {
		Context context = TZPublicAppApplication.getInstance();
		if (instance == null || instance.context != context) {
			instance = new EntTypeDBUtils(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id records insertion order, which query uses for sorting.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, doorType TEXT,"
				+ " bigType TEXT, midType TEXT, smallType TEXT, typeName TEXT, description TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized int getCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	public synchronized void clearEntType() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	public synchronized void addEntType(EntType type) {
		ContentValues values = new ContentValues();
		values.put("level", type.getLevel());
		values.put("doorType", type.getDoorType());
		values.put("bigType", type.getBigType());
		values.put("midType", type.getMidType());
		values.put("smallType", type.getSmallType());
		values.put("typeName", type.getTypeName());
		values.put("description", type.getDescription());
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** 门类 */
	public List<EntType> getDoorTypeList() {
		return query("level = ?", "1");
	}

	/** 门类下的大类 */
	public List<EntType> getBigTypeList(String doorType) {
		return query("level = ? AND doorType = ?", "2", doorType);
	}

	/** 大类下的中类 */
	public List<EntType> getMidTypeList(String bigType) {
		// Levels step 1, 2, 4, 8, so the mid tier is "4", not "3".
		return query("level = ? AND bigType = ?", "4", bigType);
	}

	/** 中类下的小类 */
	public List<EntType> getSmallTypeList(String midType) {
		return query("level = ? AND midType = ?", "8", midType);
	}

	private synchronized List<EntType> query(String selection, String... args) {
		List<EntType> list = new ArrayList<EntType>();
		// Arguments are bound as text; SQLite applies level's integer affinity to the bound value,
		// so "2" matches level 2. Sorting by _id returns rows in the order they were added.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "_id");
		try {
			while (c.moveToNext()) {
				EntType type = new EntType();
				type.setLevel(c.getInt(0));
				type.setDoorType(c.getString(1));
				type.setBigType(c.getString(2));
				type.setMidType(c.getString(3));
				type.setSmallType(c.getString(4));
				type.setTypeName(c.getString(5));
				type.setDescription(c.getString(6));
				list.add(type);
			}
		} finally {
			// Closing in finally frees the cursor even if reading a row throws.
			c.close();
		}
		return list;
	}
}
