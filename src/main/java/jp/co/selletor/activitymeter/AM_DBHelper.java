package jp.co.selletor.activitymeter;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens or creates DB_NAME in the app's database directory; SQLiteOpenHelper calls onCreate only
 * when the database is first created.
 */
public class AM_DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Kept so deleteDatabase can reach the file after construction.
	 */
	private Context mContext;

	/**
	 * データベースファイル名の定数フィールド
	 */
	static final String DB_NAME = "activityMeter.db"; // database name

	/**
	 * データベースのバージョン
	 */
	static final int DB_VERSION = 1; // database version
	
	/**
	 * データベーステーブル名の定数フィールド
	 */
	public final String TABLE_NAME_TEST = "activityMeterTest"; // database table name

	/**
	 * データベーステーブル名の定数フィールド
	 */
	public static final String TABLE_NAME_DATA_PER_MINUTE = "tbl_data_per_minute"; // database table name

	/**
	 * データベーステーブル名の定数フィールド
	 */
	public static final String TABLE_NAME_USERINFO = "tbl_userinfo";	// user_info

	/**
	 * データベーステーブル名の定数フィールド
	 */
	public static final String TABLE_NAME_DEVICE_ID = "tbl_device_id";	// device_id

	/**
	 * テーブルを作成するSQL
	 */
	private final String CREATE_TABLE_SQL_DATA_PER_MINUTE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DATA_PER_MINUTE + " ( "
				+ "bd_address INTEGER "
				+ ",data_id INTEGER "
				+ ",date INTEGER NOT NULL "
				+ ",walking_steps BLOB NOT NULL "
				+ ",running_steps BLOB NOT NULL "
				+ ",mets_param INTEGER NOT NULL "
				+ ",offset INTEGER NOT NULL "
				+ ",minute_data BLOB NOT NULL "
				+ ",calorie INTEGER "
				+ ",distance INTEGER "
				+ ",mets REAL "
				+ ",is_charging INTEGER"
				+ ",PRIMARY KEY(bd_address,data_id) )"
				;
	
	/**
	 * テーブルを作成するSQL
	 */
	private final String CREATE_TABLE_SQL_USERINFO = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USERINFO + " ( "
				+ "bd_address INTEGER PRIMARY KEY "
				+ ",height INTEGER "
				+ ",weight INTEGER "
				+ ",age INTEGER "
				+ ",sex INTEGER "
				+ ",walking_pace INTEGER "
				+ ",running_pace INTEGER  )"
			;
	
	/**
	 * テーブルを作成するSQL
	 */
	private final String CREATE_TABLE_SQL_DEVICE_ID = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEVICE_ID + " ( "
				+ "bd_address INTEGER PRIMARY KEY"
				+ ",device_id INTEGER  )"
			;

			
	/**
	 * コンストラクタ
	 * @param context	コンテキスト
	 */
	public AM_DBHelper(Context context) {
		// A null factory selects the default cursor factory; the file is opened on the first
		// getReadableDatabase or getWritableDatabase call, not here. A corrupt file is left in
		// place, so that the corruption reaches ControlLib.dbInit and startupSys rebuilds it.
		super(context, DB_NAME, null, DB_VERSION, new DatabaseErrorHandler(){
			public void onCorruption(SQLiteDatabase db){}
		});
		mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// IF NOT EXISTS lets these run against a file that already holds the tables. Rows in
    	// tbl_data_per_minute are keyed by the pair (bd_address, data_id), so a data_id may repeat
    	// across devices but not within one.
    	db.execSQL(CREATE_TABLE_SQL_DATA_PER_MINUTE);
    	db.execSQL(CREATE_TABLE_SQL_USERINFO);
    	db.execSQL(CREATE_TABLE_SQL_DEVICE_ID);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * Checks only that the file is present, not that it is a readable database.
     */
    private static boolean isExistDatabase(Context context)
    {
        boolean ret = false;
        File  dbFile =  context.getDatabasePath(DB_NAME);
        if (true == dbFile.exists()) {
            ret = true;
        }
        return ret;
    }

    public boolean deleteDatabase()
    {
        boolean ret = false;
        // Returns false without touching anything when the file is absent; otherwise returns the
        // result of Context.deleteDatabase.
        if (true == isExistDatabase(mContext)) {
            ret = mContext.deleteDatabase(DB_NAME);
        }
        return ret;
    }
}
