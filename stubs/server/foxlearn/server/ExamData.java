// Stand-in for the app's backend (the real one can't be had), written from the app's requests.
package foxlearn.server;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import foxlearn.server.Data.Course;
import foxlearn.server.Data.PlayLog;
import foxlearn.server.Data.Result;
import foxlearn.server.Data.StudyLog;
import foxlearn.server.FoxServer.Bad;
import foxlearn.server.FoxServer.Req;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** examUrl (ExamData: 测评, 资源列表, 知识图谱, 学习地图) 和 updateDatabaseUrl (日志, 收藏) */
class ExamData {

	private final FoxServer s;

	ExamData(FoxServer s) {
		this.s = s;
	}

	void handle(Req r) throws IOException {
		Data d = s.data;
		String t = r.params.get("tableName");
		if (t == null) { // 交卷: 没有 tableName, 只有 empNum, "1".."5", scoreList
			submit(r, d);
			return;
		}
		switch (t) {
		case "TestAbility": test(r, d); break;
		case "MyVideoMessage": videos(r, d); break;
		case "KnowledgeTuPu": tupu(r, d); break;
		case "LearnMap": {
			List<String[]> rows = new ArrayList<>();
			Map<String, Map<String, Double>> mine = d.learnMap.get(r.req("empNum"));
			if (mine != null) {
				for (String cid : mine.keySet()) {
					rows.add(new String[] { cid, d.course(cid).name });
				}
			}
			r.json(rows);
			break;
		}
		case "LearnMapDate": learnMapDate(r, d); break;
		default:
			throw new Bad("unknown table " + t);
		}
	}

	/** testId 1001..1005 = 试卷; testId 0 = 该用户的历次成绩 (新的在前). empNum 带单引号 */
	private void test(Req r, Data d) throws IOException {
		int id = r.reqInt("testId");
		String emp = r.opt("empNum", "").replace("'", "").trim();
		if (id == 0) {
			if (emp.isEmpty()) {
				throw new Bad("missing empNum");
			}
			List<Result> mine = new ArrayList<>();
			for (Result x : d.results) {
				if (x.empNum.equals(emp)) {
					mine.add(x);
				}
			}
			mine.sort((a, b) -> a.time.compareTo(b.time));
			List<String[]> rows = new ArrayList<>();
			for (int i = 0; i < mine.size(); i++) { // 序号 = 第几次测评
				Result x = mine.get(i);
				rows.add(0, new String[] { String.valueOf(i + 1), x.scores[0], x.scores[1], x.scores[2], x.scores[3], x.scores[4], x.time });
			}
			r.json(Data.map("resultList", rows));
			return;
		}
		r.json(Data.map("testList", paper(d, id).questions));
	}

	private static Data.Paper paper(Data d, int testId) {
		for (Data.Paper p : d.papers) {
			if (p.testId == testId) {
				return p;
			}
		}
		throw new Bad("unknown testId " + testId);
	}

	/** 交卷: 五类得分 (缺的那类按 scoreList 里该卷题目重算) 加为一条新成绩 */
	private void submit(Req r, Data d) throws IOException {
		Result x = new Result();
		x.empNum = r.req("empNum");
		try {
			x.answers = FoxServer.GSON.fromJson(r.req("scoreList"), new TypeToken<Map<String, Integer>>() { }.getType());
		} catch (JsonSyntaxException e) {
			throw new Bad("scoreList is not JSON");
		}
		if (x.answers == null) {
			x.answers = new HashMap<>();
		}
		x.scores = new String[5];
		for (int k = 0; k < 5; k++) {
			String v = r.req(String.valueOf(k + 1));
			try {
				x.scores[k] = String.valueOf(Float.parseFloat(v));
			} catch (NumberFormatException e) { // "null": 该卷没交, 按答题记录算
				int n = 0;
				for (String[] q : paper(d, 1001 + k).questions) {
					Integer a = x.answers.get(q[6]);
					n += a == null ? 0 : a;
				}
				x.scores[k] = String.valueOf((float) n);
			}
		}
		x.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		d.results.add(x);
		r.text("OK");
	}

	/** 课程资源: [名称, 缩略图, 资源URL, 类型, 资源id, 课程名, 已学习Y/N] */
	private void videos(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		Course c = d.course(r.req("cid"));
		if (c == null) {
			throw new Bad("unknown cid");
		}
		List<String[]> rows = new ArrayList<>();
		for (String[] m : c.medias) {
			boolean studied = false;
			for (StudyLog l : d.studyLogs) {
				studied |= l.empNum.equals(emp) && l.cid == c.cid && l.mediaId.equals(m[0]);
			}
			rows.add(new String[] { m[1], Data.image(r, c), Data.mediaUrl(r, m), Data.type(m), m[0], c.name, studied ? "Y" : "N" });
		}
		r.json(rows);
	}

	/**
	 * 知识图谱表: 每个知识点(资源)一行. 颜色标记 p 已掌握, c 学习中, n 未学习, h 需加强;
	 * 观看进度来自播放日志, 练习成绩来自学习地图的正确率.
	 */
	private void tupu(Req r, Data d) throws IOException {
		String emp = r.req("job_no");
		Course c = d.course(r.req("cid"));
		if (c == null) {
			throw new Bad("unknown cid");
		}
		Map<String, Double> acc = accuracies(d, emp, c.cid);
		List<String[]> rows = new ArrayList<>();
		rows.add(new String[] { "序号", "知识点", "观看进度", "练习成绩", "掌握程度" });
		int i = 0;
		for (String[] m : c.medias) {
			double played = 0;
			for (PlayLog l : d.playLogs) {
				if (l.job_no.equals(emp) && l.media_id.equals(m[0])) {
					played += l.play_time_cum;
				}
			}
			int len = Integer.parseInt(m[3]);
			String watch = played <= 0 ? "n" : played >= len ? "p" : "c";
			Double a = acc.get(m[0]);
			String test = a == null ? "n" : a >= 0.8 ? "p" : a >= 0.6 ? "c" : "h";
			String all = watch.equals(test) ? watch : test.equals("h") ? "h" : "c";
			rows.add(new String[] { String.valueOf(++i), m[1], watch, test, all });
		}
		r.json(rows);
	}

	private static Map<String, Double> accuracies(Data d, String emp, int cid) {
		Map<String, Map<String, Double>> mine = d.learnMap.get(emp);
		Map<String, Double> acc = mine == null ? null : mine.get(String.valueOf(cid));
		return acc == null ? new HashMap<String, Double>() : acc;
	}

	/** 学习地图: 课程的每个资源一行, 按资源顺序, [资源id, 知识点, 我的正确率, 平均正确率], 无成绩为 0 */
	private void learnMapDate(Req r, Data d) throws IOException {
		String emp = r.req("empNum");
		Course c = d.course(r.req("cid"));
		if (c == null) {
			throw new Bad("unknown cid");
		}
		Map<String, Double> mine = accuracies(d, emp, c.cid);
		List<String[]> rows = new ArrayList<>();
		for (String[] m : c.medias) {
			double sum = 0;
			int n = 0;
			for (String user : d.learnMap.keySet()) {
				Double a = accuracies(d, user, c.cid).get(m[0]);
				if (a != null) {
					sum += a;
					n++;
				}
			}
			rows.add(new String[] { m[0], m[1], String.valueOf(mine.getOrDefault(m[0], 0.0)), String.format(java.util.Locale.ROOT, "%.2f", n == 0 ? 0 : sum / n) });
		}
		r.json(rows);
	}

	/** updateDatabaseUrl: STUDY_LOG, MY_COURSE (回复 OK / Exist), BIG_DATA_PLAY_LOG */
	void update(Req r) throws IOException {
		Data d = s.data;
		String t = r.req("tableName");
		switch (t) {
		case "STUDY_LOG": {
			StudyLog l = new StudyLog();
			l.empNum = r.req("empNum");
			l.cid = course(d, r.req("cId")).cid;
			l.mediaId = r.req("mediaId");
			r.req("cName");
			r.req("mediaName");
			l.time = Data.now();
			d.studyLogs.add(l);
			r.text("OK");
			break;
		}
		case "MY_COURSE": {
			String emp = r.req("empNum");
			Course c = course(d, r.req("cId"));
			for (Data.Fav f : d.favourites) {
				if (f.empNum.equals(emp) && f.cid == c.cid) {
					r.text("Exist");
					return;
				}
			}
			Data.Fav f = new Data.Fav();
			f.empNum = emp;
			f.cid = c.cid;
			f.time = Data.now();
			d.favourites.add(f);
			r.text("OK");
			break;
		}
		case "BIG_DATA_PLAY_LOG": {
			PlayLog l = new PlayLog();
			l.job_no = r.req("job_no");
			l.course_id = course(d, r.req("course_id")).cid;
			l.media_id = r.req("media_id");
			r.req("course_name");
			r.req("media_name");
			r.req("media_duration");
			try {
				l.play_time_cum = Double.parseDouble(r.req("play_time_cum"));
			} catch (NumberFormatException e) {
				throw new Bad("play_time_cum");
			}
			l.time = Data.now();
			d.playLogs.add(l);
			r.text("OK");
			break;
		}
		default:
			throw new Bad("unknown table " + t);
		}
	}

	private static Course course(Data d, String cid) {
		Course c = d.course(cid);
		if (c == null) {
			throw new Bad("unknown course " + cid);
		}
		return c;
	}
}
