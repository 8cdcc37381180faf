// Stand-in for the app's backend (the real one can't be had), written from the app's requests.
package foxlearn.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import foxlearn.server.Data.Category;
import foxlearn.server.Data.Course;
import foxlearn.server.FoxServer.Bad;
import foxlearn.server.FoxServer.Req;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** SubscriptionUrl: 课程分类的订阅 (按 tableName 分派) */
class Subscription {

	private final FoxServer s;

	Subscription(FoxServer s) {
		this.s = s;
	}

	void handle(Req r) throws IOException {
		Data d = s.data;
		String t = r.req("tableName");
		String emp = r.req("empNum");
		Map<String, List<String>> mine = d.subscriptions.computeIfAbsent(emp, k -> new HashMap<>());
		switch (t) {
		case "CourseSort":
		case "SelectedCourseSort": { // [分类id, 名称]; Selected 只要订阅了子分类的
			List<String[]> rows = new ArrayList<>();
			for (Category c : d.categories) {
				List<String> sub = mine.get(String.valueOf(c.id));
				if (t.equals("CourseSort") || sub != null && !sub.isEmpty()) {
					rows.add(new String[] { String.valueOf(c.id), c.name });
				}
			}
			r.json(rows);
			break;
		}
		case "CourseSortChild": { // [子分类, Y|N]
			Category c = category(d, r);
			List<String> sub = mine.get(String.valueOf(c.id));
			List<String[]> rows = new ArrayList<>();
			for (String child : c.children) {
				rows.add(new String[] { child, sub != null && sub.contains(child) ? "Y" : "N" });
			}
			r.json(rows);
			break;
		}
		case "SelectedCourseList": { // 已订阅子分类的课程: [cid, 名称, 图片URL, 人气, 讲师, 子分类]
			Category c = category(d, r);
			List<String> sub = mine.get(String.valueOf(c.id));
			List<Course> cs = new ArrayList<>();
			for (Course x : d.courses) {
				if (x.sort == c.id && sub != null && sub.contains(x.child)) {
					cs.add(x);
				}
			}
			cs.sort((a, b) -> d.hits(b) - d.hits(a));
			List<String[]> rows = new ArrayList<>();
			for (Course x : Data.page(cs, r)) {
				rows.add(new String[] { String.valueOf(x.cid), x.name, Data.image(r, x), String.valueOf(d.hits(x)), x.teacher, x.child });
			}
			r.json(rows);
			break;
		}
		case "FoxReadManage": { // chooseList = {"<分类id>":{"<位置>":"<子分类>",…},…}: 这些分类的订阅整体替换
			JsonObject choose;
			try {
				choose = JsonParser.parseString(r.req("chooseList")).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Bad("chooseList is not a JSON object");
			}
			for (Map.Entry<String, JsonElement> e : choose.entrySet()) {
				List<String> children = new ArrayList<>();
				if (e.getValue().isJsonObject()) {
					for (Map.Entry<String, JsonElement> c : e.getValue().getAsJsonObject().entrySet()) {
						children.add(c.getValue().getAsString());
					}
				}
				mine.put(e.getKey(), children);
			}
			r.text("OK");
			break;
		}
		default:
			throw new Bad("unknown table " + t);
		}
	}

	private static Category category(Data d, Req r) {
		Category c = d.category(r.reqInt("id"));
		if (c == null) {
			throw new Bad("unknown category");
		}
		return c;
	}
}
