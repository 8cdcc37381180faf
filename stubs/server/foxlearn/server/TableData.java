// Stand-in for the app's backend (the real one can't be had), written from the app's requests.
package foxlearn.server;

import foxlearn.server.Data.Course;
import foxlearn.server.Data.Drawing;
import foxlearn.server.Data.Fav;
import foxlearn.server.Data.Note;
import foxlearn.server.Data.PlayLog;
import foxlearn.server.Data.StudyLog;
import foxlearn.server.FoxServer.Bad;
import foxlearn.server.FoxServer.Req;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static foxlearn.server.Data.list;
import static foxlearn.server.Data.map;
import static foxlearn.server.Data.numbered;
import static foxlearn.server.Data.page;

/** baseUrl (TableData, 按 tableName 分派), bookRecordUrl, 修改密码 modifyPasswordUrl */
class TableData {

	private final FoxServer s;

	TableData(FoxServer s) {
		this.s = s;
	}

	void handle(Req r) throws IOException {
		Data d = s.data;
		String t = r.req("tableName");
		switch (t) {
		case "CoursesPromoteTable": promote(r, d); break;
		case "CoursesEduTable": edu(r, d); break;
		case "MyFavorit": favourites(r, d); break;
		case "DelMyFavorit": delFavourite(r, d); break;
		case "MyEduCourseSchedule":
			r.json(map("CourseList", numbered(list(d.eduSchedule, r.req("empNum")), r),
					"rowCount", list(d.eduSchedule, r.req("empNum")).size()));
			break;
		case "MyNonEduCourseSchedule":
			r.json(map("CourseList", numbered(list(d.nonEduSchedule, r.req("empNum")), r),
					"rowCount", list(d.nonEduSchedule, r.req("empNum")).size()));
			break;
		case "MyOnlineTab": online(r, d); break;
		case "MyOfflineTab":
			r.json(map("logCourseList", numbered(list(d.offline, r.req("empNum")), r),
					"rowCount", list(d.offline, r.req("empNum")).size()));
			break;
		case "serverDate": r.text(Data.now()); break;
		case "ScoreCountTable": scoreCount(r, d); break;
		case "UserInfo": {
			Data.User u = d.user(r.req("empNum"));
			r.json(u == null ? null : u.info);
			break;
		}
		case "MyRechargeableTable": recharge(r, d); break;
		case "MyConsumeTable": consume(r, d); break;
		case "ReccomendCourseForTest": recommend(r, d); break;
		case "CourseAnalysis": {
			List<String[]> rows = new ArrayList<>();
			for (Course c : playedCourses(d, r.req("job_no"))) {
				rows.add(new String[] { String.valueOf(c.cid), c.name });
			}
			r.json(rows);
			break;
		}
		case "DifficultyAnalysis": difficulty(r, d); break;
		case "GetAllNotes": {
			List<Note> all = notes(d, r.req("empNum"), null);
			r.json(map("notesCount", all.size(), "backState", "QUERY_OK", "myNotes", noteRows(page(all, r))));
			break;
		}
		case "GetDetailNotes": {
			Note n = note(d, r.req("n_id"));
			r.json(map("notesString", n == null ? "GET_DETA_NOTES_ERR" : "GET_DETA_NOTES_OK" + n.n_id + "$"
					+ noDollar(n.title) + "$" + noDollar(n.content) + "$" + n.time));
			break;
		}
		case "AddNotes": addNote(r, d); break;
		case "UpdateNotes": {
			Note n = note(d, r.req("n_id"));
			String title = r.req("Title").trim(), content = r.req("Content").trim();
			boolean ok = n != null && !title.isEmpty() && !content.isEmpty();
			if (ok) {
				n.title = title;
				n.content = content;
				n.time = Data.now();
			}
			r.json(map("saveState", ok ? "UPDATE_NOTES_OK" : "UPDATE_NOTES_ERR"));
			break;
		}
		case "DeleteNotes": {
			Note n = note(d, r.req("n_id"));
			r.json(map("notesString", n != null && d.notes.remove(n) ? "DEL_NOTES_OK" : "DEL_NOTES_ERR"));
			break;
		}
		case "SearchNotes": {
			List<Note> found = notes(d, r.req("empNum"), r.req("key_word").trim());
			r.json(map("backState", "QUERY_OK", "rowcount", found.size(), "myNotes", noteRows(found)));
			break;
		}
		case "DrawNotes": drawNotes(r, d); break;
		case "deleteDrawNotes": {
			String id = r.req("notesId");
			for (Iterator<Drawing> it = d.drawings.iterator(); it.hasNext(); ) {
				Drawing dr = it.next();
				if (String.valueOf(dr.id).equals(id.trim())) {
					it.remove();
					d.uploads.remove("draw/" + dr.empNum + "/bigPic/" + dr.name + ".png");
					d.uploads.remove("draw/" + dr.empNum + "/smallPic/" + dr.name + ".png");
					r.xml("OK");
					return;
				}
			}
			r.xml("ERR");
			break;
		}
		default:
			throw new Bad("unknown table " + t);
		}
	}

	// ---- 学习中心 ----

	private void promote(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		Data.Promote p = null;
		for (Data.Promote x : d.promote) {
			if (x.empNum.equals(emp)) {
				p = x;
			}
		}
		List<String[]> rows = new ArrayList<>();
		if (p != null) {
			for (int cid : p.cids) {
				Course c = d.course(cid);
				rows.add(new String[] { c.name, c.hours, c.credit, c.creditType, c.teacher, "点击查看", String.valueOf(c.cid), "课程资料" });
			}
		}
		r.json(map("promoteList", numbered(rows, r), "rowCount", rows.size(), "deptSort", p == null ? "" : p.deptSort,
				"workSort", p == null ? "" : p.workSort, "promoteLevle", p == null ? "" : p.promoteLevle,
				"scoreNeed", p == null ? 0f : p.scoreNeed));
	}

	private void edu(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		Data.Edu e = null;
		for (Data.Edu x : d.edu) {
			if (x.empNum.equals(emp)) {
				e = x;
			}
		}
		List<String[]> rows = new ArrayList<>();
		float inner = 0, outer = 0;
		if (e != null) {
			for (String[] x : e.rows) {
				Course c = d.course(x[0]);
				rows.add(new String[] { c.name, c.hours, x[1], x[2], x[3], x[4], c.teacher, "点击查看", x[0], "课程资料" });
				inner += Float.parseFloat(x[1]);
				outer += Float.parseFloat(x[2]);
			}
		}
		r.json(map("eduCourseList", numbered(rows, r), "universityName", e == null ? "" : e.universityName,
				"academicName", e == null ? "" : e.academicName, "specialtyName", e == null ? "" : e.specialtyName,
				"interCredit", inner, "outerCredit", outer, "rowCount", rows.size()));
	}

	private void favourites(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		List<Fav> mine = new ArrayList<>();
		for (Fav f : d.favourites) {
			if (f.empNum.equals(emp)) {
				mine.add(f);
			}
		}
		if (mine.isEmpty()) { // 没有收藏时客户端要 null
			page(mine, r);
			r.json(null);
			return;
		}
		mine.sort(Comparator.comparing((Fav f) -> f.time).reversed());
		List<String[]> rows = new ArrayList<>();
		for (Fav f : page(mine, r)) {
			Course c = d.course(f.cid);
			int count = 0;
			for (Fav g : d.favourites) {
				if (g.cid == f.cid) {
					count++;
				}
			}
			rows.add(new String[] { c.name, c.teacher, String.valueOf(count), f.time, Data.image(r, c), String.valueOf(c.cid) });
		}
		r.json(map("totalRecord", mine.size(), "list", rows));
	}

	private void delFavourite(Req r, Data d) throws IOException {
		String emp = r.req("empNum"), cid = r.req("cid").trim();
		boolean removed = d.favourites.removeIf(f -> f.empNum.equals(emp) && String.valueOf(f.cid).equals(cid));
		r.json(map("saveState", removed ? "DEL_OK" : "DEL_ERR"));
	}

	/** 在线学习记录: 由学习日志算出, 进度 = 学过的资源 / 全部资源 */
	private void online(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		final Map<Integer, String> last = new HashMap<>();
		Map<Integer, Set<String>> done = new HashMap<>();
		for (StudyLog l : d.studyLogs) {
			if (l.empNum.equals(emp)) {
				last.merge(l.cid, l.time, (a, b) -> a.compareTo(b) >= 0 ? a : b);
				done.computeIfAbsent(l.cid, k -> new HashSet<>()).add(l.mediaId);
			}
		}
		List<Integer> cids = new ArrayList<>(last.keySet());
		cids.sort((a, b) -> last.get(b).compareTo(last.get(a)));
		List<String[]> rows = new ArrayList<>();
		for (int cid : cids) {
			Course c = d.course(cid);
			int n = 0;
			for (String[] m : c.medias) {
				if (done.get(cid).contains(m[0])) {
					n++;
				}
			}
			int pct = n * 100 / c.medias.size();
			rows.add(new String[] { c.name, d.category(c.sort).title, last.get(cid), pct + "%",
					pct == 100 ? "已完成" : "学习中", pct == 100 ? c.credit : "0", String.valueOf(cid) });
		}
		r.json(map("logCourseList", numbered(rows, r), "rowCount", rows.size()));
	}

	/** 学分统计: 某年按月和按分类汇总在线/面授学分 */
	private void scoreCount(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		int year = r.reqInt("year");
		int k = d.categories.size();
		float[] onM = new float[12], noM = new float[12], onS = new float[k], noS = new float[k];
		String[] sorts = new String[k];
		for (int i = 0; i < k; i++) {
			sorts[i] = d.categories.get(i).title;
		}
		for (Object[] c : list(d.credits, emp)) {
			String date = (String) c[0];
			if (!date.startsWith(year + "-")) {
				continue;
			}
			int month = Integer.parseInt(date.substring(5, 7)) - 1;
			int sort = d.categories.indexOf(d.category(((Number) c[2]).intValue()));
			float v = ((Number) c[3]).floatValue();
			boolean on = "online".equals(c[1]);
			(on ? onM : noM)[month] += v;
			(on ? onS : noS)[sort] += v;
		}
		r.json(map("onlineScorebyMonth", onM, "normalScorebyMonth", noM, "scoreSortList", sorts,
				"onlineScorebySort", onS, "normalScorebySort", noS));
	}

	/** 课程档案: recoder = 工号,页码,每页条数 */
	void bookRecord(Req r) throws IOException {
		String[] p = r.req("recoder").split(",");
		if (p.length != 3) {
			throw new Bad("recoder needs jobNo,page,size");
		}
		try {
			r.json(page(list(s.data.bookRecords, p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim())));
		} catch (NumberFormatException e) {
			throw new Bad("recoder page");
		}
	}

	// ---- 系统设置 ----

	private void recharge(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		List<String[]> rows = list(d.recharge, emp), bal = list(d.balance, emp);
		r.json(map("rowCount", rows.size(), "AllGoldcount", sum(rows, 1), "AbleGoldCount", sum(bal, 1),
				"myAccountList", numbered(rows, r), "myBalanceList1", Data.number(bal, 0)));
	}

	private void consume(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		List<String[]> rows = new ArrayList<>();
		for (String[] x : list(d.consume, emp)) {
			Course c = d.course(x[0]);
			rows.add(new String[] { c.name, d.category(c.sort).title, x[1], x[2] });
		}
		r.json(map("rowCount", rows.size(), "AllConsumeCount", sum(rows, 2), "myConsumeList", numbered(rows, r)));
	}

	private static int sum(List<String[]> rows, int col) {
		int n = 0;
		for (String[] x : rows) {
			n += Integer.parseInt(x[col]);
		}
		return n;
	}

	/** 修改密码: 检查原密码和两次新密码, 回复 XML <string>提示</string> */
	void modifyPassword(Req r) throws IOException {
		Data.User u = s.data.user(r.req("account"));
		String old = r.req("oldPassword"), p1 = r.req("newPassword1"), p2 = r.req("newPassword2");
		if (u == null) {
			r.xml("用户不存在");
		} else if (!u.password.equals(old)) {
			r.xml("原密码错误");
		} else if (p1.isEmpty()) {
			r.xml("新密码不能为空");
		} else if (!p1.equals(p2)) {
			r.xml("两次输入的新密码不一致");
		} else {
			u.password = p1;
			r.xml("修改成功");
		}
	}

	// ---- 能力提升, 大数据 ----

	private void recommend(Req r, Data d) throws IOException {
		r.req("empNum");
		int size = r.reqInt("pageSize");
		List<String[]> rows = new ArrayList<>();
		for (String label : new String[] { "管理", "通识", "专业知识", "产业动态", "核心技能" }) {
			List<Course> cs = new ArrayList<>();
			for (Course c : d.courses) {
				if (label.equals(c.ability)) {
					cs.add(c);
				}
			}
			cs.sort((a, b) -> d.hits(b) - d.hits(a));
			for (Course c : cs.subList(0, Math.min(size, cs.size()))) {
				rows.add(new String[] { label, c.name, c.pic, String.valueOf(c.cid) });
			}
		}
		r.json(map("list", rows, "totalRecord", rows.size()));
	}

	/** 用户看过视频的课程 (按第一次观看的顺序) */
	static List<Course> playedCourses(Data d, String emp) {
		Map<Integer, Course> cs = new LinkedHashMap<>();
		for (PlayLog l : d.playLogs) {
			if (l.job_no.equals(emp)) {
				cs.put(l.course_id, d.course(l.course_id));
			}
		}
		return new ArrayList<>(cs.values());
	}

	/** 难点分析: 每个视频的个人累计观看, 所有观看者的平均累计观看, 时长 (毫秒) */
	private void difficulty(Req r, Data d) throws IOException {
		String emp = r.req("job_no");
		Course c = d.course(r.req("course_id"));
		if (c == null) {
			throw new Bad("unknown course");
		}
		List<String[]> rows = new ArrayList<>();
		for (String[] m : c.medias) {
			if (Integer.parseInt(m[3]) <= 0) {
				continue; // 文档没有时长
			}
			double mine = 0;
			Map<String, Double> byUser = new HashMap<>();
			for (PlayLog l : d.playLogs) {
				if (l.course_id == c.cid && l.media_id.equals(m[0])) {
					byUser.merge(l.job_no, l.play_time_cum, Double::sum);
					if (l.job_no.equals(emp)) {
						mine += l.play_time_cum;
					}
				}
			}
			double all = 0;
			for (double v : byUser.values()) {
				all += v;
			}
			rows.add(new String[] { m[0], m[1], String.valueOf(Math.round(mine)),
					String.valueOf(byUser.isEmpty() ? 0 : Math.round(all / byUser.size())), m[3] });
		}
		r.json(rows);
	}

	// ---- 笔记 ----

	private static Note note(Data d, String id) {
		for (Note n : d.notes) {
			if (String.valueOf(n.n_id).equals(id.trim())) {
				return n;
			}
		}
		return null;
	}

	/** 用户的笔记, 新的在前; key 非空时只要标题或内容含 key 的 */
	private static List<Note> notes(Data d, String emp, String key) {
		List<Note> out = new ArrayList<>();
		for (Note n : d.notes) {
			if (n.empNum.equals(emp) && (key == null || n.title.toLowerCase().contains(key.toLowerCase())
					|| n.content.toLowerCase().contains(key.toLowerCase()))) {
				out.add(n);
			}
		}
		out.sort(Comparator.comparing((Note n) -> n.time).thenComparing(n -> n.n_id).reversed());
		return out;
	}

	private static List<Map<String, String>> noteRows(List<Note> notes) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Note n : notes) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("n_id", String.valueOf(n.n_id));
			m.put("note_title", n.title);
			m.put("note_content", n.content);
			rows.add(m);
		}
		return rows;
	}

	// 详情以 "$" 分隔, 字段里的 "$" 换成全角
	private static String noDollar(String s) {
		return s.replace("$", "＄");
	}

	private void addNote(Req r, Data d) throws IOException {
		String emp = r.req("empNum"), title = r.req("Title").trim(), content = r.req("Content").trim();
		if (title.isEmpty() || content.isEmpty()) {
			r.json(map("saveState", "NEW_NOTES_ERR"));
			return;
		}
		Note n = new Note();
		for (Note x : d.notes) {
			n.n_id = Math.max(n.n_id, x.n_id);
		}
		n.n_id++;
		n.empNum = emp;
		n.title = title;
		n.content = content;
		n.time = Data.now();
		d.notes.add(n);
		r.json(map("saveState", "NEW_NOTES_OK"));
	}

	/**
	 * 手绘笔记时间轴: 按日期分组 (新的在前), 每页 pageSize 组;
	 * 第 1 页的第一组以 "新建" 占位 {"id":"0","imageurl":"new"} 开头.
	 */
	private void drawNotes(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		List<Drawing> mine = new ArrayList<>();
		for (Drawing dr : d.drawings) {
			if (dr.empNum.equals(emp)) {
				mine.add(dr);
			}
		}
		mine.sort(Comparator.comparing((Drawing dr) -> dr.date).thenComparing(dr -> dr.name).reversed());
		Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
		for (Drawing dr : mine) {
			groups.computeIfAbsent(dr.date, k -> new ArrayList<>()).add(cell(String.valueOf(dr.id), dr.name));
		}
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, String>>> g : groups.entrySet()) {
			all.add(map("date", g.getKey(), "noteslist", g.getValue()));
		}
		List<Map<String, Object>> out = page(all, r);
		if (r.reqInt("pageNow") == 1) {
			if (out.isEmpty()) {
				out.add(map("date", Data.today(), "noteslist", new ArrayList<Map<String, String>>()));
			}
			@SuppressWarnings("unchecked")
			List<Map<String, String>> first = (List<Map<String, String>>) out.get(0).get("noteslist");
			first.add(0, cell("0", "new"));
		}
		r.json(out);
	}

	private static Map<String, String> cell(String id, String imageurl) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("id", id);
		m.put("imageurl", imageurl);
		return m;
	}
}
