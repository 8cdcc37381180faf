/*
 * Keeps each employee's timetable in the local course_schedule table. insertData writes one row
 * per call, getData returns an employee's rows as seven-string arrays, and clearData empties the
 * table. Every method opens a fresh helper and database into the shared fields, and reads and
 * inserts close them before returning.
 */
package com.valroto.foxlearnm.view.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBforCourseSchedule {
	
	private MyDatabaseHelper dbHelper;
	public SQLiteDatabase db;
	
	public List<String[]> getData(Context context,String empNum){
		
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		
		String[] course = null;
		List<String[]> list = new ArrayList<String[]>();
		
		Cursor cursor = db.rawQuery(
		"select * from course_schedule where emp_num=?",new String[]{empNum});
		
		while(cursor.moveToNext()){
			
			// Index 0 is the autoincrement index_id and index 8 is emp_num, so indexes 1 to 7 give
			// course_id through course_timediff in table order.
			course = new String[]{
					cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),
					cursor.getString(5),cursor.getString(6),cursor.getString(7)};
			list.add(course);
			
			System.out.println("——————DB————————正在读取数据---");
		}
		
		closeDatabase();
		
		return list;
	}
	
	
	/**
	 * The delete has no where clause, so rows of every employee are removed, and this method does
	 * not close the database.
	 */
	public void clearData(Context context){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		
		db.execSQL("delete from course_schedule");
		
	}
	
	
	public void insertData(Context context,String course_id,String course_name,String course_day,
			String course_time,String course_place,String course_teacher,String course_timediff,String emp_num){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getReadableDatabase();
		
		// After the null for index_id, the eight arguments bind in the column order of
		// course_schedule, ending with emp_num.
		db.execSQL("insert into course_schedule values(null,?,?,?,?,?,?,?,?)",
				new String[]{course_id,course_name,course_day,course_time,course_place,course_teacher,course_timediff,emp_num});
		
		System.out.println("——————DB—————————正在存储数据---");
		
		closeDatabase();
	}
	
	
	public void closeDatabase(){
		dbHelper.close();
		db.close();
	}
	
}
