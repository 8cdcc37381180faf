/*
 * Saves, lists and wipes notes in the local notes_info table, reading only the rows of one
 * employee number. Each method opens its own helper and database in the shared fields and closes
 * both before returning, so no connection is held between calls. Rows come back as maps whose keys
 * n_id, note_title, note_content and save_date differ from the column names.
 */
package com.valroto.foxlearnm.view.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBforNotes {
	MyDatabaseHelper dbHelper;
	public SQLiteDatabase db;


	/**
	 * 存储笔记数据
	 * @param context
	 * @param id
	 * @param title
	 * @param content
	 * @param savedate
	 * @param empNum
	 */
	public void insertData(Context context,String id,String title,String content,String savedate,String empNum){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		// The null fills the autoincrement _id, and the five values land in notes_id, notes_title,
		// notes_content, notes_savedate and emp_num.
		db.execSQL("insert into notes_info values(null ,? ,? ,?,?,?)",new String[]{id,title,content,savedate,empNum});
		System.out.println("---DB---数据保存到本地测试————-----");
		
		dbHelper.close();
		db.close();
	}


	/**
	 * 读取笔记数据
	 * @param context
	 * @return
	 */
	public List<Map<String,String>> getData(Context context,String empNum){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		Map<String,String> map = null;
		List<Map<String,String>> list = new  ArrayList<Map<String,String>>();
		
		Cursor cursor =db.rawQuery("select * from notes_info where emp_num=?",new String[]{empNum});
		// Columns 0 (_id) and 5 (emp_num) are not copied into the map.
		while(cursor.moveToNext()){	
			map = new HashMap<String,String>();
			map.put("n_id",cursor.getString(1));
			map.put("note_title", cursor.getString(2));
			map.put("note_content", cursor.getString(3));
			map.put("save_date", cursor.getString(4));
			list.add(map);
			System.out.println("————————1——————————正在读取数据---");
		}
		dbHelper.close();
		db.close();
		return list;
	}


	/**
	 * 清空笔记数据
	 */
	public void clearData(Context context){
		dbHelper = new MyDatabaseHelper(context);
		db =  dbHelper.getReadableDatabase();
		// No filter, so notes of every employee are deleted.
		db.execSQL("delete from notes_info");
		dbHelper.close();
		db.close();

	}

}
