/*
 * Defines the local SQLite file shared by the notes, course recommendation and course schedule
 * DAOs, and creates their three tables. SQLiteOpenHelper calls onCreate the first time the file is
 * opened on a device where it does not exist. The DAO classes build a new helper on each call and
 * read and insert by column position, so they depend on these layouts.
 */
package com.valroto.foxlearnm.view.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基类
 */

public class MyDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which here only prints the versions, so
	 * existing tables stay as first created.
	 */
	private static final int version = 1;
	private static final String DBNAME = "managelearn.db3";

	public SQLiteDatabase db; 
	
	/**
	 * DBforNotes inserts by position with a null first value and reads by index, so adding or
	 * reordering columns shifts every stored and returned value.
	 */
	final String CREATE_TABLE_SQL = "create table notes_info(_id integer primary key autoincrement, notes_id varchar(50), notes_title varchar(100), notes_content varchar(250),notes_savedate varchar(50),"
			+ "emp_num varchar(50))";

	/**
	 * This course_id is the local autoincrement key, and DBforCourseRecommend skips it when
	 * reading.
	 */
	final String CREATE_TABLE_SQL1 =
			"create table course_recommend(course_id integer primary key autoincrement, course_type varchar(50), course_name varchar(50), image_small varchar(50), video_url varchar(50),"
					+ "emp_num varchar(50))";


	/**
	 * Here course_id is a plain text column, and index_id is the key.
	 */
	final String CREATE_TABLE_SQL2 = 
			"create table course_schedule(index_id integer primary key autoincrement, course_id varchar(50), course_name varchar(50), course_day varchar(50), course_time varchar(50), "
					+ "course_place varchar(50), course_teacher varchar(50), course_timediff varchar(50),"
					+ "emp_num varchar(50))";

	public MyDatabaseHelper(Context context) {
		super(context, DBNAME, null, version);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		// 执行建表语句
		db.execSQL(CREATE_TABLE_SQL);
		// 执行建表语句
		db.execSQL(CREATE_TABLE_SQL1);
		db.execSQL(CREATE_TABLE_SQL2);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("--------onUpdate Called--------" + oldVersion + "--->" + newVersion);
	}

}
