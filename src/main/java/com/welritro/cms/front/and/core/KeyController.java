/*
 * Persists content records in a local SQLite file, in two tables, keystore and wishlist, that
 * share one 18-column layout keyed by contentID. Writers copy the fields of an ActiWid into
 * columns, derive expDate from the days field at write time, and replace any row with the same
 * contentID. Readers rebuild ActiWid objects by reading columns by position. Every public data
 * method is synchronized on the helper instance, so threads sharing one instance are serialized.
 * insertKey, insertWishItem and renualKey close the database after writing; the other methods
 * leave it open.
 */
package com.welritro.cms.front.and.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welritro.cms.front.and.ui.ActiWid;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyController extends SQLiteOpenHelper {
	private static final String LOGCAT = null;

	public KeyController(Context applicationcontext) {
		// SQLiteOpenHelper calls onUpgrade only when a stored file carries a lower version than
		// the one passed here, so this number is what gates the ALTER step below.
		super(applicationcontext, "sf.db", null, 1);
		Log.d(LOGCAT, "Created");
	}


	@Override
	public void onCreate(SQLiteDatabase database) {
		String query;
		// The column order here fixes the indexes 0 to 17 that every reader passes to getString,
		// so adding or reordering a column shifts all readers. In keystore, licType defaults to
		// '2'.
		query = "CREATE TABLE keystore (contentID TEXT PRIMARY KEY NOT NULL,key TEXT,fileSize TEXT,fileName TEXT,contType TEXT,fileLocalName TEXT,image TEXT,downloadStatus TEXT,days TEXT,plays TEXT,time TEXT, expDate TEXT,iapID TEXT,priceID TEXT,txnID TEXT, seekTo TEXT,pkg TEXT,licType TEXT DEFAULT '2')";
		database.execSQL(query);

		// "if not exists" lets this same statement run again from onUpgrade without failing.
		// Unlike keystore, wishlist's licType has no default.
		query = "CREATE TABLE if not exists wishlist (contentID TEXT PRIMARY KEY NOT NULL,key TEXT,fileSize TEXT,fileName TEXT,contType TEXT,fileLocalName TEXT,image TEXT,downloadStatus TEXT,days TEXT,plays TEXT,time TEXT, expDate TEXT,iapID TEXT,priceID TEXT,txnID TEXT, seekTo TEXT,pkg TEXT,licType TEXT)";

		database.execSQL(query);
	}

	/**
	 * Returns true when sqlite_master has at least one row whose tbl_name equals tableName. With
	 * openDb true, a null or closed handle is replaced by getReadableDatabase, and a handle that
	 * reports itself writable is closed and fetched again. With openDb false, the given handle is
	 * used as is and must be non-null and open.
	 */
	public boolean isTableExists(SQLiteDatabase db, String tableName,
			boolean openDb) {
		Cursor cursor = null;
		if (openDb) {
			if (db == null || !db.isOpen()) {
				db = getReadableDatabase();
			}

			if (!db.isReadOnly()) {
				db.close();
				db = getReadableDatabase();
			}
		}
		// String.valueOf turns a null tableName into the text "null", so the query then looks for
		// a table of that name.
		cursor = db
				.rawQuery(
						"select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
						new String[] { String.valueOf(tableName) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Converts a day count into an absolute expiry in epoch milliseconds: now plus days ×
	 * 86,400,000. For "3" the result is now + 259,200,000. The clock is read before parsing, so a
	 * null or non-numeric value lands in the catch and returns the current time.
	 */
	private long setExpirtdate(String expVlaue) {
		long ret = 0;
		try {
			ret = System.currentTimeMillis();
			ret += (Long.parseLong(expVlaue) * 24 * 60 * 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The ALTER throws if licType already exists, for example in a table created by onCreate.
		// The catch swallows that, so the wishlist step below still runs.
		if (newVersion > oldVersion) {
			try {
				String addlic_TypeTtxt = "ALTER TABLE keystore ADD COLUMN licType TEXT DEFAULT '2'";
				db.execSQL(addlic_TypeTtxt);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		// Ensures the wishlist table exists after any upgrade. "if not exists" makes this a no-op
		// when the table is already present.
		try {
			String query = "CREATE TABLE if not exists wishlist (contentID TEXT PRIMARY KEY NOT NULL,key TEXT,fileSize TEXT,fileName TEXT,contType TEXT,fileLocalName TEXT,image TEXT,downloadStatus TEXT,days TEXT,plays TEXT,time TEXT, expDate TEXT,iapID TEXT,priceID TEXT,txnID TEXT, seekTo TEXT,pkg TEXT,licType TEXT)";
			db.execSQL(query);
		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Inserts or overwrites the keystore row for vTrans.sID. replace deletes a conflicting row and
	 * inserts a new one, so any column not put here comes back null or default rather than keeping
	 * its old value. Returns the new row ID, or -1 if SQLiteDatabase.replace fails.
	 */
	public synchronized long insertKey(ActiWid vTrans) {
		long result = 0;
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("contentID", vTrans.sID);
		contentValues.put("key", vTrans.sDrmKey);
		contentValues.put("fileSize", vTrans.sMediaSize);
		contentValues.put("fileName", vTrans.sTitle);
		contentValues.put("contType", vTrans.sCtype);
		contentValues.put("fileLocalName", vTrans.sFileName);
		// Uses the large URL if it starts with "http", otherwise the small URL if that does. If
		// neither does, image is not put and the new row's image is null.
		if (vTrans.sLargeImgURL != null
				&& vTrans.sLargeImgURL.startsWith("http"))
			contentValues.put("image", vTrans.sLargeImgURL);
		else if (vTrans.sSmallImg != null && vTrans.sSmallImg.startsWith("http"))
			contentValues.put("image", vTrans.sSmallImg);
		// New keys always start with download status "-1", discarding whatever status an earlier
		// row for this contentID held.
		contentValues.put("downloadStatus", "-1");
		contentValues.put("days", vTrans.days);
		contentValues.put("plays", vTrans.plays);
		contentValues.put("time", vTrans.time);
		// expDate is recomputed from days on every write. For example, days "7" gives now +
		// 604,800,000 ms.
		contentValues.put("expDate", "" + setExpirtdate(vTrans.days));
		contentValues.put("iapID", vTrans.scurr_IAPID);
		contentValues.put("priceID", vTrans.scurr_PriceID);
		contentValues.put("txnID", vTrans.scurr_IAPTxnID);
		contentValues.put("seekTo", vTrans.seekTo);
		contentValues.put("pkg", vTrans.sPackageName);
		contentValues.put("licType", vTrans.sCurrentLicenseType);
		result = database.replace("keystore", null, contentValues);
		database.close();
		return result;
	}

	/**
	 * Uses the same column mapping as insertKey but writes to wishlist. replace keeps at most one
	 * wishlist row per contentID.
	 */
	public synchronized long insertWishItem(ActiWid vTrans) {
		long result = 0;
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("contentID", vTrans.sID);
		contentValues.put("key", vTrans.sDrmKey);
		contentValues.put("fileSize", vTrans.sMediaSize);
		contentValues.put("fileName", vTrans.sTitle);
		contentValues.put("contType", vTrans.sCtype);
		contentValues.put("fileLocalName", vTrans.sFileName);
		if (vTrans.sLargeImgURL != null
				&& vTrans.sLargeImgURL.startsWith("http"))
			contentValues.put("image", vTrans.sLargeImgURL);
		else if (vTrans.sSmallImg != null && vTrans.sSmallImg.startsWith("http"))
			contentValues.put("image", vTrans.sSmallImg);
		contentValues.put("downloadStatus", "-1");
		contentValues.put("days", vTrans.days);
		contentValues.put("plays", vTrans.plays);
		contentValues.put("time", vTrans.time);
		contentValues.put("expDate", "" + setExpirtdate(vTrans.days));
		contentValues.put("iapID", vTrans.scurr_IAPID);
		contentValues.put("priceID", vTrans.scurr_PriceID);
		contentValues.put("txnID", vTrans.scurr_IAPTxnID);
		contentValues.put("seekTo", vTrans.seekTo);
		contentValues.put("pkg", vTrans.sPackageName);
		contentValues.put("licType", vTrans.sCurrentLicenseType);
		result = database.replace("wishlist", null, contentValues);
		database.close();
		return result;
	}

	/**
	 * Differs from insertKey only in keeping vTrans.currDwnStatus instead of resetting it to "-1".
	 * A renewed key therefore keeps its download state, while expDate restarts from the current
	 * time.
	 */
	public synchronized long renualKey(ActiWid vTrans) {
		long result = 0;
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("contentID", vTrans.sID);
		contentValues.put("key", vTrans.sDrmKey);
		contentValues.put("fileSize", vTrans.sMediaSize);
		contentValues.put("fileName", vTrans.sTitle);
		contentValues.put("contType", vTrans.sCtype);
		contentValues.put("fileLocalName", vTrans.sFileName);
		if (vTrans.sLargeImgURL != null
				&& vTrans.sLargeImgURL.startsWith("http"))
			contentValues.put("image", vTrans.sLargeImgURL);
		else if (vTrans.sSmallImg != null && vTrans.sSmallImg.startsWith("http"))
			contentValues.put("image", vTrans.sSmallImg);
		contentValues.put("downloadStatus", vTrans.currDwnStatus);
		contentValues.put("days", vTrans.days);
		contentValues.put("plays", vTrans.plays);
		contentValues.put("time", vTrans.time);
		contentValues.put("expDate", "" + setExpirtdate(vTrans.days));
		contentValues.put("iapID", vTrans.scurr_IAPID);
		contentValues.put("priceID", vTrans.scurr_PriceID);
		contentValues.put("txnID", vTrans.scurr_IAPTxnID);
		contentValues.put("seekTo", vTrans.seekTo);
		contentValues.put("pkg", vTrans.sPackageName);
		contentValues.put("licType", vTrans.sCurrentLicenseType);
		result = database.replace("keystore", null, contentValues);
		database.close();
		return result;
	}

	/**
	 * Writes every element of al into keystore in one transaction, reusing one compiled statement
	 * per row. setTransactionSuccessful is reached only if all rows bind and execute, so an
	 * exception on any row makes endTransaction roll back the whole batch.
	 */
	public synchronized void insertAlltranscs(ArrayList<ActiWid> al) {
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		SQLiteStatement statement = database
				.compileStatement("Insert or Replace into keystore (contentID ,key ,fileSize ,fileName ,contType ,fileLocalName ,image , "
						+ " downloadStatus, days , plays ,time ,expDate ,iapID ,priceID ,txnID ,seekTo ,pkg ,licType) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		ActiWid vWid;
		try {
			for (int i = 0; i < al.size(); i++) {
				vWid = al.get(i);
				// When priceGroup has entries, the first entry's IapID and sPriceID overwrite the
				// element's current IDs. This mutates the caller's objects, and the new values
				// stay set after the call.
				if (vWid.priceGroup != null && vWid.priceGroup.size() > 0) {
					vWid.scurr_IAPID = vWid.priceGroup.get(0).IapID;
					vWid.scurr_PriceID = vWid.priceGroup.get(0).sPriceID;
				}
				// bindString rejects null with IllegalArgumentException, so every bound field must
				// be non-null. A single null aborts the loop and rolls back the batch.
				statement.bindString(1, vWid.sID);
				statement.bindString(2, vWid.sDrmKey);
				statement.bindString(3, vWid.sMediaSize);
				statement.bindString(4, vWid.sTitle);
				statement.bindString(5, vWid.sCtype);
				statement.bindString(6, vWid.sFileName);
				// Unlike the single-row writers, this binds sLargeImgURL with no "http" check and
				// no fallback to sSmallImg.
				statement.bindString(7, vWid.sLargeImgURL);
				// Batch rows get fixed values whatever the objects hold: download status "2",
				// txnID "0" and seekTo "0".
				statement.bindString(8, "2");
				statement.bindString(9, vWid.days);
				statement.bindString(10, vWid.plays);
				statement.bindString(11, vWid.time);
				statement.bindString(12, "" + setExpirtdate(vWid.days));
				statement.bindString(13, vWid.scurr_IAPID);
				statement.bindString(14, vWid.scurr_PriceID);
				statement.bindString(15, "0");
				statement.bindString(16, "0");
				statement.bindString(17, vWid.sPackageName);
				statement.bindString(18, vWid.sCurrentLicenseType);
				statement.execute();
			}
			database.setTransactionSuccessful();
		} finally {
			statement.close();
			database.endTransaction();
		}
	}

	/**
	 * Updates only the keystore row whose contentID equals vTrans.get("contentID"), setting each
	 * recognised key present in the map. iapID, priceID and txnID are not among those keys, so
	 * they cannot be changed here. Returns the number of rows changed, which is 0 or 1 because
	 * contentID is the primary key.
	 */
	public synchronized int updateKey(HashMap<String, String> vTrans) {
		int result = 0;
		try {
			SQLiteDatabase database = this.getWritableDatabase();
			ContentValues cVal = new ContentValues();
			// A map that is empty or holds only contentID leaves cVal empty, and
			// SQLiteDatabase.update rejects empty values. A null map fails at vTrans.get. Either
			// exception is caught and reported as 0, the same result as no matching row.
			if (vTrans != null && vTrans.size() > 0) {
				if (vTrans.containsKey("key"))
					cVal.put("key", vTrans.get("key"));
				if (vTrans.containsKey("fileSize"))
					cVal.put("fileSize", vTrans.get("fileSize"));
				if (vTrans.containsKey("fileName"))
					cVal.put("fileName", vTrans.get("fileName"));
				if (vTrans.containsKey("contType"))
					cVal.put("contType", vTrans.get("contType"));
				if (vTrans.containsKey("fileLocalName"))
					cVal.put("fileLocalName", vTrans.get("fileLocalName"));
				if (vTrans.containsKey("image"))
					cVal.put("image", vTrans.get("image"));
				if (vTrans.containsKey("downloadStatus"))
					cVal.put("downloadStatus",
							vTrans.get("downloadStatus"));
				if (vTrans.containsKey("days"))
					cVal.put("days",
							vTrans.get("days"));
				if (vTrans.containsKey("plays"))
					cVal.put("plays",
							vTrans.get("plays"));
				if (vTrans.containsKey("time"))
					cVal.put("time",
							vTrans.get("time"));
				if (vTrans.containsKey("seekTo"))
					cVal.put("seekTo", vTrans.get("seekTo"));
				if (vTrans.containsKey("pkg"))
					cVal.put("pkg", vTrans.get("pkg"));
				if (vTrans.containsKey("licType"))
					cVal.put("licType", vTrans.get("licType"));
				// expDate is stored exactly as given and is not derived from days as in the insert
				// methods. Changing days alone therefore leaves expDate unchanged.
				if (vTrans.containsKey("expDate"))
					cVal.put("expDate", vTrans.get("expDate"));

			}
			result = database.update("keystore", cVal,
					"contentID = ?", new String[] { vTrans.get("contentID") });
		} catch (Exception e) {
			return 0;
		}

		return result;
	}

	/**
	 * Deletes the keystore row for sID. Returns true even when no row matched, and false only if
	 * opening the database or running the statement throws. A null sID is bound as the text
	 * "null".
	 */
	public synchronized boolean deleteKey(String sID) {
		try {
			SQLiteDatabase database = this.getWritableDatabase();
			String deleteQuery = "DELETE FROM  keystore"
					+ " where contentID=?";
			Log.d("query", deleteQuery);
			database.execSQL(deleteQuery, new Object[] { String.valueOf(sID) });
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Same behaviour as deleteKey, applied to the wishlist table.
	 */
	public synchronized boolean deleteWishListItem(String sID) {
		try {
			SQLiteDatabase database = this.getWritableDatabase();
			String deleteQuery = "DELETE FROM  wishlist"
					+ " where contentID=?";
			Log.d("query", deleteQuery);
			database.execSQL(deleteQuery, new Object[] { String.valueOf(sID) });
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the keystore row for sID as a new ActiWid, or null if there is none. The loop keeps
	 * the last row read, which is the only one because contentID is unique.
	 */
	public synchronized ActiWid getKeyInfo(String sID) {
		String selectQuery = "SELECT * FROM keystore"
				+ " where contentID=?";
		ActiWid tObj = null;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery,
				new String[] { String.valueOf(sID) });
		try {
			if (cursor.moveToFirst()) {
				do {
					tObj = new ActiWid();
					tObj.sID = cursor.getString(0);
					tObj.sDrmKey = cursor.getString(1);
					tObj.sMediaSize = cursor.getString(2);
					tObj.sTitle = cursor.getString(3);
					tObj.sCtype = cursor.getString(4);
					tObj.sFileName = cursor.getString(5);
					tObj.sLargeImgURL = cursor.getString(6);
					tObj.currDwnStatus = cursor.getString(7);
					tObj.days = cursor.getString(8);
					tObj.plays = cursor.getString(9);
					tObj.time = cursor.getString(10);
					// A null or non-numeric expDate throws NumberFormatException out of this
					// method, after finally closes the cursor. Rows written by the insert methods
					// always hold a number, but rows changed through updateKey hold whatever text
					// was passed.
					tObj.expDate = Long.parseLong(cursor.getString(11));
					tObj.scurr_IAPID = cursor.getString(12);
					tObj.scurr_PriceID = cursor.getString(13);
					tObj.scurr_IAPTxnID = cursor.getString(14);
					tObj.seekTo = cursor.getString(15);
					tObj.sPackageName = cursor.getString(16);
					tObj.sCurrentLicenseType = cursor.getString(17);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return tObj;
	}

	/**
	 * Wishlist counterpart of getKeyInfo with the same column mapping. Unlike getWishList, it
	 * leaves sSmallImg unset.
	 */
	public synchronized ActiWid getWishItem(String sID) {
		String selectQuery = "SELECT * FROM wishlist"
				+ " where contentID=?";
		ActiWid tObj = null;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery,
				new String[] { String.valueOf(sID) });
		try {
			if (cursor.moveToFirst()) {
				do {
					tObj = new ActiWid();
					tObj.sID = cursor.getString(0);
					tObj.sDrmKey = cursor.getString(1);
					tObj.sMediaSize = cursor.getString(2);
					tObj.sTitle = cursor.getString(3);
					tObj.sCtype = cursor.getString(4);
					tObj.sFileName = cursor.getString(5);
					tObj.sLargeImgURL = cursor.getString(6);
					tObj.currDwnStatus = cursor.getString(7);
					tObj.days = cursor.getString(8);
					tObj.plays = cursor.getString(9);
					tObj.time = cursor.getString(10);
					tObj.expDate = Long.parseLong(cursor.getString(11));
					tObj.scurr_IAPID = cursor.getString(12);
					tObj.scurr_PriceID = cursor.getString(13);
					tObj.scurr_IAPTxnID = cursor.getString(14);
					tObj.seekTo = cursor.getString(15);
					tObj.sPackageName = cursor.getString(16);
					tObj.sCurrentLicenseType = cursor.getString(17);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return tObj;
	}

	/**
	 * Returns every keystore row in a new list, or an empty list (never null) when the table has
	 * no rows. There is no ORDER BY, so the order is whatever SQLite returns.
	 */
	public synchronized ArrayList<ActiWid> getTotalRows() {
		String selectQuery = "SELECT * FROM keystore";

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		ActiWid tObj = null;
		ArrayList<ActiWid> trlst = new ArrayList<ActiWid>();
		try {
			if (cursor.moveToFirst()) {
				do {
					tObj = new ActiWid();
					tObj.sID = cursor.getString(0);
					tObj.sDrmKey = cursor.getString(1);
					tObj.sMediaSize = cursor.getString(2);
					tObj.sTitle = cursor.getString(3);
					tObj.sCtype = cursor.getString(4);
					tObj.sFileName = cursor.getString(5);
					tObj.sLargeImgURL = cursor.getString(6);
					tObj.currDwnStatus = cursor.getString(7);
					tObj.days = cursor.getString(8);
					tObj.plays = cursor.getString(9);
					tObj.time = cursor.getString(10);
					tObj.expDate = Long.parseLong(cursor.getString(11));
					tObj.scurr_IAPID = cursor.getString(12);
					tObj.scurr_PriceID = cursor.getString(13);
					tObj.scurr_IAPTxnID = cursor.getString(14);
					tObj.seekTo = cursor.getString(15);
					tObj.sPackageName = cursor.getString(16);
					tObj.sCurrentLicenseType = cursor.getString(17);
					trlst.add(tObj);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return trlst;
	}

	/**
	 * Same as getTotalRows, applied to the wishlist table.
	 */
	public synchronized ArrayList<ActiWid> getWishList() {
		String selectQuery = "SELECT * FROM wishlist";

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		ActiWid tObj = null;
		ArrayList<ActiWid> trlst = new ArrayList<ActiWid>();
		try {
			if (cursor.moveToFirst()) {
				do {
					tObj = new ActiWid();
					tObj.sID = cursor.getString(0);
					tObj.sDrmKey = cursor.getString(1);
					tObj.sMediaSize = cursor.getString(2);
					tObj.sTitle = cursor.getString(3);
					tObj.sCtype = cursor.getString(4);
					tObj.sFileName = cursor.getString(5);
					tObj.sLargeImgURL = cursor.getString(6);
					// The single image column fills both image fields. Either field then yields
					// the stored URL, whichever one insertWishItem originally chose.
					tObj.sSmallImg = cursor.getString(6);
					tObj.currDwnStatus = cursor.getString(7);
					tObj.days = cursor.getString(8);
					tObj.plays = cursor.getString(9);
					tObj.time = cursor.getString(10);
					tObj.expDate = Long.parseLong(cursor.getString(11));
					tObj.scurr_IAPID = cursor.getString(12);
					tObj.scurr_PriceID = cursor.getString(13);
					tObj.scurr_IAPTxnID = cursor.getString(14);
					tObj.seekTo = cursor.getString(15);
					tObj.sPackageName = cursor.getString(16);
					tObj.sCurrentLicenseType = cursor.getString(17);
					trlst.add(tObj);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return trlst;
	}
}
