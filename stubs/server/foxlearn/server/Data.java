// Stand-in for the app's backend (the real one can't be had), written from the app's requests.
package foxlearn.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器的全部状态: 由 seed.json 读入 (字段名即 JSON 键), 之后只在内存里改.
 * 种子中的 {Y} / {Y-n} 换成今年 / n 年前, 让数据总落在服务器日期附近.
 */
class Data {

	static class User {
		String password;
		Map<String, String> info; // UserInfo 的字段
	}

	static class Category {
		int id;
		String name;  // 订阅接口用的名称(客户端再映射), 如 技能
		String title; // 显示名称, 如 通用技能
		List<String> children;
	}

	static class Course {
		int cid;
		String name, teacher, pic, child, ability, hours, credit, creditType;
		int sort, hits;
		List<String[]> medias; // [mediaId, 名称, 文件名, 时长ms]
	}

	static class Promote {
		String empNum, deptSort, workSort, promoteLevle;
		float scoreNeed;
		List<Integer> cids;
	}

	static class Edu {
		String empNum, universityName, academicName, specialtyName;
		List<String[]> rows; // [cid, 内部学分, 外部学分, 课程性质, 授课学期]
	}

	static class Fav {
		String empNum, time;
		int cid;
	}

	static class Note {
		int n_id;
		String empNum, title, content, time;
	}

	static class Drawing {
		int id;
		String empNum, name, date;
	}

	static class StudyLog {
		String empNum, mediaId, time;
		int cid;
	}

	static class PlayLog {
		String job_no, media_id, time;
		int course_id;
		double play_time_cum;
	}

	static class Paper {
		int testId;
		List<String[]> questions; // [题干, A, B, C, D, 分值, 题号, 答案]
	}

	static class Result {
		String empNum, time;
		String[] scores; // 管理, 通识, 专业知识, 产业动态, 核心技能
		Map<String, Integer> answers; // 题号 -> 1/0
	}

	static class BookType {
		String name;
		List<Object[]> online;  // [课程, 在线人数]
		List<String[]> edges;   // 知识结构: [上级, 下级], 第一条的上级是根
	}

	List<User> users;
	List<Category> categories;
	List<Course> courses;
	List<Promote> promote;
	List<Edu> edu;
	List<Fav> favourites;
	List<Note> notes;
	List<Drawing> drawings;
	List<StudyLog> studyLogs;
	List<PlayLog> playLogs;
	Map<String, Map<String, Map<String, Double>>> learnMap; // 工号 -> cid -> mediaId -> 正确率
	Map<String, List<String[]>> eduSchedule, nonEduSchedule, offline, recharge, balance, consume;
	Map<String, List<Map<String, String>>> bookRecords;
	Map<String, List<Object[]>> credits; // 工号 -> [日期, online|normal, 分类id, 学分]
	List<Paper> papers;
	List<Result> results;
	Map<String, Map<String, List<String>>> subscriptions; // 工号 -> 分类id -> 子分类
	List<BookType> bookTypes;
	/** 上传的文件: "draw/<工号>/bigPic/<名>.png", "avatar/<工号>" */
	transient Map<String, byte[]> uploads = new HashMap<>();

	static Data load(File seed) throws IOException {
		String text = new String(java.nio.file.Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Matcher m = Pattern.compile("\\{Y(?:-(\\d+))?\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, String.valueOf(year - (m.group(1) == null ? 0 : Integer.parseInt(m.group(1)))));
		}
		m.appendTail(sb);
		Data d = FoxServer.GSON.fromJson(sb.toString(), Data.class); // Gson 宽松模式, 允许开头的注释
		d.uploads = new HashMap<>();
		return d;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	User user(String empNum) {
		for (User u : users) {
			if (u.info.get("empNum").equals(empNum)) {
				return u;
			}
		}
		return null;
	}

	Course course(int cid) {
		for (Course c : courses) {
			if (c.cid == cid) {
				return c;
			}
		}
		return null;
	}

	Course course(String cid) {
		try {
			return course(Integer.parseInt(cid.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	Category category(int id) {
		for (Category c : categories) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** 人气 = 种子中的点击数 + 学习日志条数 */
	int hits(Course c) {
		int n = c.hits;
		for (StudyLog l : studyLogs) {
			if (l.cid == c.cid) {
				n++;
			}
		}
		return n;
	}

	/** 课程图片 URL: ieduImgUrl + pic + "_S.jpg" */
	static String image(FoxServer.Req r, Course c) {
		return r.base() + "/iedu/images/" + c.pic + "_S.jpg";
	}

	/** 资源文件 URL */
	static String mediaUrl(FoxServer.Req r, String[] m) {
		return r.base() + "/iedu/media/" + m[2];
	}

	static String type(String[] media) {
		return media[2].substring(media[2].lastIndexOf('.') + 1);
	}

	static <T> List<T> list(Map<String, List<T>> byUser, String empNum) {
		List<T> l = byUser.get(empNum);
		return l != null ? l : new ArrayList<T>();
	}

	/** 第 pageNow 页 (从 1 开始), 每页 pageSize 条; 超出时为空 */
	static <T> List<T> page(List<T> all, FoxServer.Req r) {
		return page(all, r.reqInt("pageNow"), r.reqInt("pageSize"));
	}

	static <T> List<T> page(List<T> all, int now, int size) {
		if (now < 1 || size < 1) {
			throw new FoxServer.Bad("bad paging " + now + "," + size);
		}
		int from = (now - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** 本页的行, 前面加上序号 (按在全部中的位置) */
	static List<String[]> numbered(List<String[]> all, FoxServer.Req r) {
		return number(page(all, r), (r.reqInt("pageNow") - 1) * r.reqInt("pageSize"));
	}

	static List<String[]> number(List<String[]> rows, int before) {
		List<String[]> out = new ArrayList<>();
		for (String[] row : rows) {
			String[] x = new String[row.length + 1];
			x[0] = String.valueOf(++before);
			System.arraycopy(row, 0, x, 1, row.length);
			out.add(x);
		}
		return out;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
