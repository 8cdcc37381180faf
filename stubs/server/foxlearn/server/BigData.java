// Stand-in for the app's backend (the real one can't be had), written from the app's requests.
package foxlearn.server;

import foxlearn.server.Data.BookType;
import foxlearn.server.Data.Category;
import foxlearn.server.Data.Course;
import foxlearn.server.FoxServer.Bad;
import foxlearn.server.FoxServer.Req;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** bigDataUrl (按 dataType 分派), bookTypeUrl, 知识结构网页 knowledgeStructureUrl */
class BigData {

	private final FoxServer s;

	BigData(FoxServer s) {
		this.s = s;
	}

	void handle(Req r) throws IOException {
		Data d = s.data;
		String t = r.req("dataType");
		switch (t) {
		case "basicData": basic(r, d); break;
		case "sliderSource": {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Course c : byHits(d, 0).subList(0, 5)) {
				rows.add(course(d, c, false));
			}
			r.json(rows);
			break;
		}
		case "HotCourseSort": {
			Map<String, List<Map<String, String>>> out = new LinkedHashMap<>();
			for (Category cat : d.categories) {
				List<Map<String, String>> rows = new ArrayList<>();
				List<Course> cs = byHits(d, cat.id);
				for (Course c : cs.subList(0, Math.min(4, cs.size()))) {
					rows.add(course(d, c, false));
				}
				out.put(cat.id + "_" + cat.title, rows);
			}
			r.json(out);
			break;
		}
		case "HotCourseMoreChild": {
			if (d.category(r.reqInt("id")) == null) {
				throw new Bad("unknown category");
			}
			List<Map<String, String>> rows = new ArrayList<>();
			for (Course c : Data.page(byHits(d, r.reqInt("id")), r)) {
				rows.add(course(d, c, true));
			}
			r.json(rows);
			break;
		}
		default:
			throw new Bad("unknown dataType " + t);
		}
	}

	/** 某分类 (0 = 全部) 的课程, 人气高的在前 */
	private static List<Course> byHits(Data d, int sort) {
		List<Course> cs = new ArrayList<>();
		for (Course c : d.courses) {
			if (sort == 0 || c.sort == sort) {
				cs.add(c);
			}
		}
		cs.sort((a, b) -> d.hits(b) - d.hits(a));
		return cs;
	}

	private static Map<String, String> course(Data d, Course c, boolean more) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("course_id", String.valueOf(c.cid));
		m.put("course_name", c.name);
		m.put("picName", c.pic);
		m.put("hit_count", String.valueOf(d.hits(c)));
		if (more) {
			m.put("teacher_name", c.teacher);
			m.put("type2_name", c.child);
			m.put("xuefen", c.credit);
			m.put("teach_hour", c.hours);
		}
		return m;
	}

	/**
	 * 宝典人气: cTypeId (1 起) 那一类每门课的在线人数, pie = 全部宝典的总在线人数.
	 * 在线人数取服务器状态中的当前数 (种子读入, 状态改变时随之改变).
	 */
	private void basic(Req r, Data d) throws IOException {
		int id = r.reqInt("cTypeId");
		if (id < 1 || id > d.bookTypes.size()) {
			throw new Bad("unknown cTypeId " + id);
		}
		List<Map<String, String>> bar = new ArrayList<>();
		int total = 0;
		for (int t = 0; t < d.bookTypes.size(); t++) {
			List<Object[]> online = d.bookTypes.get(t).online;
			for (int i = 0; i < online.size(); i++) {
				int v = ((Number) online.get(i)[1]).intValue();
				total += v;
				if (t == id - 1) {
					Map<String, String> m = new LinkedHashMap<>();
					m.put("courseName", (String) online.get(i)[0]);
					m.put("value", String.valueOf(v));
					bar.add(m);
				}
			}
		}
		Map<String, String> pie = new LinkedHashMap<>();
		pie.put("value", String.valueOf(total));
		List<Map<String, String>> pies = new ArrayList<>();
		pies.add(pie);
		r.json(Data.map("bar", bar, "pie", pies));
	}

	/** 宝典类型: 纯文本, 逗号分隔, 无换行 */
	void bookType(Req r) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (BookType b : s.data.bookTypes) {
			sb.append(sb.length() > 0 ? "," : "").append(b.name);
		}
		r.text(sb.toString());
	}

	/** 知识结构网页: 用 canvas 画 position (0 起) 那一类宝典的力导向图, 大小 width x height, scale = 节点/字号 */
	void knowledgePage(Req r) throws IOException {
		int w = r.reqInt("width"), h = r.reqInt("height"), scale = r.reqInt("scale"), pos = r.reqInt("position");
		if (pos < 0 || pos >= s.data.bookTypes.size() || w < 1 || h < 1 || scale < 1) {
			throw new Bad("bad chart query");
		}
		BookType b = s.data.bookTypes.get(pos);
		List<String> names = new ArrayList<>();
		List<int[]> links = new ArrayList<>();
		for (String[] e : b.edges) {
			for (String n : e) {
				if (!names.contains(n)) {
					names.add(n);
				}
			}
			links.add(new int[] { names.indexOf(e[0]), names.indexOf(e[1]) });
		}
		int[] level = new int[names.size()]; // 与根的距离, 决定颜色和大小
		for (int[] l : links) {
			level[l[1]] = level[l[0]] + 1;
		}
		String data = FoxServer.GSON.toJson(Data.map("title", b.name + "知识结构", "names", names, "level", level, "links", links));
		r.html("<!DOCTYPE html>\n<!-- stand-in page of the app's backend -->\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + b.name + "知识结构</title>"
				+ "<style>body{margin:0;background:#fff}canvas{display:block}</style></head><body>"
				+ "<canvas id=\"c\" width=\"" + w + "\" height=\"" + h + "\"></canvas><script>\n"
				+ "var g=" + data + ",W=" + w + ",H=" + h + ",S=" + scale + ";\n"
				+ PAGE_JS + "</script></body></html>");
	}

	// 简单的力导向布局 (斥力 + 连线引力 + 向中心的引力), 然后画线, 圆点和文字
	private static final String PAGE_JS = ""
			+ "var n=g.names.length,x=[],y=[],m=S*1.5,k=Math.sqrt(W*H/n)*0.5,cols=['#E53935','#1E88E5','#43A047','#FB8C00'];\n"
			+ "for(var i=0;i<n;i++){var a=2*Math.PI*i/n,r=g.level[i]*Math.min(W,H)/6;x.push(W/2+r*Math.cos(a));y.push(H/2+r*Math.sin(a));}\n"
			+ "for(var it=0;it<300;it++){var dx=[],dy=[],t=Math.min(W,H)/10*(1-it/300)+1;\n"
			+ " for(var i=0;i<n;i++){dx[i]=(W/2-x[i])*0.02;dy[i]=(H/2-y[i])*0.02;}\n"
			+ " for(var i=0;i<n;i++)for(var j=0;j<n;j++)if(i!=j){var ex=x[i]-x[j],ey=y[i]-y[j],d=Math.max(1,Math.sqrt(ex*ex+ey*ey)),f=k*k/d/d;dx[i]+=ex*f;dy[i]+=ey*f;}\n"
			+ " g.links.forEach(function(l){var ex=x[l[1]]-x[l[0]],ey=y[l[1]]-y[l[0]],d=Math.max(1,Math.sqrt(ex*ex+ey*ey)),f=d/k;"
			+ "dx[l[0]]+=ex*f;dy[l[0]]+=ey*f;dx[l[1]]-=ex*f;dy[l[1]]-=ey*f;});\n"
			+ " for(var i=0;i<n;i++){var d=Math.sqrt(dx[i]*dx[i]+dy[i]*dy[i]);if(d>t){dx[i]*=t/d;dy[i]*=t/d;}\n"
			+ "  x[i]=Math.min(W-m,Math.max(m,x[i]+dx[i]));y[i]=Math.min(H-m,Math.max(m,y[i]+dy[i]));}}\n"
			+ "var c=document.getElementById('c').getContext('2d');\n"
			+ "c.fillStyle='#333';c.font='bold '+Math.round(S*0.6)+'px sans-serif';c.textAlign='left';c.textBaseline='top';c.fillText(g.title,8,8);\n"
			+ "c.strokeStyle='#9E9E9E';c.lineWidth=Math.max(1,S/15);\n"
			+ "g.links.forEach(function(l){c.beginPath();c.moveTo(x[l[0]],y[l[0]]);c.lineTo(x[l[1]],y[l[1]]);c.stroke();});\n"
			+ "c.textAlign='center';c.textBaseline='top';\n"
			+ "for(var i=0;i<n;i++){var lv=Math.min(g.level[i],3),r=S*(lv==0?0.8:lv==1?0.6:0.45);\n"
			+ " c.fillStyle=cols[lv];c.beginPath();c.arc(x[i],y[i],r,0,2*Math.PI);c.fill();\n"
			+ " c.fillStyle='#333';c.font=(lv==0?'bold ':'')+Math.round(S*0.5)+'px sans-serif';c.fillText(g.names[i],x[i],y[i]+r+2);}\n";
}
