package com.evvelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table of scores that the game-over screen stores and the menu's score board lists.
 */
public class RushHourDBManager extends SQLiteOpenHelper {

	private static final String ksmDATABASE_NAME = "EvveLiaScore.db";
	private static final String ksmTABLE_SCORE = "score";

	public RushHourDBManager(Context context) {
		super(context, ksmDATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + ksmTABLE_SCORE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, score INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertScore(long score) {
		ContentValues values = new ContentValues();
		values.put("score", score);
		getWritableDatabase().insert(ksmTABLE_SCORE, null, values);
		close();
	}

	/**
	 * Removes every stored score.
	 */
	public void resetScore() {
		getWritableDatabase().delete(ksmTABLE_SCORE, null, null);
		close();
	}

	/**
	 * @return the scores, highest first; column 1 is the score. Close with closeDB once read.
	 */
	public Cursor getScore() {
		return getReadableDatabase().query(ksmTABLE_SCORE, new String[] { "_id", "score" },
				null, null, null, null, "score DESC");
	}

	public void closeDB() {
		close();
	}
}
