/*
 * Checks the local SQLite layer inside Robolectric. MyDatabaseHelper must create exactly three app
 * tables in the named database file. Each of the three store classes must insert rows, return only
 * the rows of the given employee number, and empty its table on clearData. The stores run one
 * after another in a single test method.
 */
package com.valroto.foxlearnm.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.view.dao.DBforCourseRecommend;
import com.valroto.foxlearnm.view.dao.DBforCourseSchedule;
import com.valroto.foxlearnm.view.dao.DBforNotes;
import com.valroto.foxlearnm.view.dao.MyDatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The local SQLite store, by direct calls (nothing in the app calls it yet). */
public class LocalStoreTest extends AppTestBase {

	@Test
	public void helperCreatesTheTablesAndEachStoreInsertsReadsAndClears() {
		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new MyDatabaseHelper(app).getReadableDatabase();
		// Lists table names from sqlite_master, leaving out those starting with android or sqlite,
		// sorted so the joined string is stable; each name is followed by a space, hence the
		// trailing space in the expected value.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'android%' and name not like 'sqlite%' order by name", null);
		StringBuilder tables = new StringBuilder();
		while (c.moveToNext()) {
			tables.append(c.getString(0)).append(' ');
		}
		db.close();
		assertEquals("course_recommend course_schedule notes_info ", tables.toString());
		assertTrue(app.getDatabasePath("managelearn.db3").exists());

		DBforNotes notes = new DBforNotes();
		notes.insertData(app, "7", "晨会", "先讲安全", "2024-01-02", "F0000001");
		// A second employee's note checks that getData filters by employee number, so only the
		// first note comes back for F0000001.
		notes.insertData(app, "8", "别人的", "x", "2024-01-03", "F0000002");
		List<Map<String, String>> mine = notes.getData(app, "F0000001");
		assertEquals(1, mine.size());
		assertEquals("7|晨会|先讲安全|2024-01-02", mine.get(0).get("n_id") + "|" + mine.get(0).get("note_title") + "|"
				+ mine.get(0).get("note_content") + "|" + mine.get(0).get("save_date"));
		notes.clearData(app);
		// After clearData even the other employee's note is gone, so clearing is not per employee.
		assertTrue(notes.getData(app, "F0000002").isEmpty());

		DBforCourseSchedule schedule = new DBforCourseSchedule();
		schedule.insertData(app, "101", "Excel数据处理", "周一", "19:00", "A栋201", "王老师", "2", "F0000001");
		// getData returns each row as an array of the seven stored fields in insertion order,
		// without the employee number.
		assertArrayEquals(new String[] { "101", "Excel数据处理", "周一", "19:00", "A栋201", "王老师", "2" },
				schedule.getData(app, "F0000001").get(0));
		schedule.clearData(app);
		assertTrue(schedule.getData(app, "F0000001").isEmpty());

		DBforCourseRecommend recommend = new DBforCourseRecommend();
		recommend.insertData(app, Arrays.asList(new String[] { "管理", "基层班组管理", "c8", "v1.mp4" },
				new String[] { "通识", "企业文化导读", "c12", "v2.mp4" }), "F0000001");
		List<String[]> rows = recommend.getData(app, "F0000001");
		assertEquals(2, rows.size());
		// Rows are expected back in insertion order, so the second list entry must be the second
		// inserted row.
		assertArrayEquals(new String[] { "通识", "企业文化导读", "c12", "v2.mp4" }, rows.get(1));
		recommend.clearData(app);
		assertTrue(recommend.getData(app, "F0000001").isEmpty());
	}
}
