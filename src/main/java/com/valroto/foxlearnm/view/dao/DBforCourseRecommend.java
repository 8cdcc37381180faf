/*
 * Stores and reads per-employee course recommendations in the local course_recommend table built
 * by MyDatabaseHelper. Each method opens a fresh helper and database into the shared fields.
 * getData and insertData close both before returning, while clearData leaves them open.
 */
package com.valroto.foxlearnm.view.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBforCourseRecommend {
	private MyDatabaseHelper dbHelper;
	public SQLiteDatabase db;
	
	public List<String[]> getData(Context context,String empNum){
		
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		
		String[] course = null;
		List<String[]> list = new ArrayList<String[]>();
		
		Cursor cursor = db.rawQuery(
		"select * from course_recommend where emp_num=?",new String[]{empNum});
		
		while(cursor.moveToNext()){
			
			// Index 0 is the autoincrement course_id and index 5 is emp_num, so indexes 1 to 4
			// give course_type, course_name, image_small and video_url in table order.
			course = new String[]{
					cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)};
			list.add(course);
		}
		
		System.out.println("——————DB————————正在读取数据---");
		
		closeDatabase();
		
		return list;
	}
	
	
	public void clearData(Context context){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		
		db.execSQL("delete from course_recommend");
		
	}
	
	
	public void insertData(Context context,List<String[]> result,String emp_num){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		
		String[] arr = null;
		
		int temp = result.size();
		for(int i=0;i<temp;i++){
			
			arr = result.get(i);
			
			// The null lets SQLite assign course_id. Each array needs at least four entries, which
			// bind in order to course_type, course_name, image_small and video_url, with emp_num
			// last.
			db.execSQL("insert into course_recommend values(null,?,?,?,?,?)",
					new String[]{arr[0],arr[1],arr[2],arr[3],emp_num});
		}
		
		System.out.println("——————DB—————————正在存储数据---");
		
		closeDatabase();
	}
	
	
	/**
	 * Both fields must already have been set by a get, clear or insert call, otherwise dbHelper is
	 * null here.
	 */
	public void closeDatabase(){
		dbHelper.close();
		db.close();
	}
	
}
