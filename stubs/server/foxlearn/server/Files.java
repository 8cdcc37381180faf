// Stand-in for the app's backend (the real one can't be had), written from the app's requests.
package foxlearn.server;

import foxlearn.server.Data.Category;
import foxlearn.server.Data.Course;
import foxlearn.server.Data.Drawing;
import foxlearn.server.FoxServer.Bad;
import foxlearn.server.FoxServer.Req;

import java.io.File;
import java.io.IOException;

/** 文件: 课程图片, 视频/文档 (支持 Range), 手绘笔记和头像 (上传后存在内存), 课程网页 */
class Files {

	private final FoxServer s;

	Files(FoxServer s) {
		this.s = s;
	}

	/** files/ 下的文件, 不存在时 null */
	private byte[] shipped(String path) throws IOException {
		if (path.contains("..")) {
			return null;
		}
		File f = new File(s.filesDir(), path);
		return f.isFile() ? java.nio.file.Files.readAllBytes(f.toPath()) : null;
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4"
				: n.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
	}

	private void serve(Req r, String path) throws IOException {
		byte[] b = shipped(path);
		if (b == null) {
			r.notFound();
		} else {
			r.file(b, type(path));
		}
	}

	/** ieduImgUrl + picName + "_S.jpg" / "_B.jpg" */
	void image(Req r) throws IOException {
		serve(r, "images/" + r.path().substring("/iedu/images/".length()));
	}

	/** 课程资源 (视频, pdf), 文档下载按 Range 分段 */
	void media(Req r) throws IOException {
		serve(r, "media/" + r.path().substring("/iedu/media/".length()));
	}

	/** drawUrl + 工号 + "/bigPic/" 或 "/smallPic/" + 名称 + ".png"; 只给还存在的手绘笔记 */
	void drawing(Req r) throws IOException {
		String[] p = r.path().substring("/draw/".length()).split("/");
		if (p.length != 3 || !(p[1].equals("bigPic") || p[1].equals("smallPic")) || !p[2].endsWith(".png")) {
			r.notFound();
			return;
		}
		String name = p[2].substring(0, p[2].length() - 4);
		for (Drawing d : s.data.drawings) {
			if (d.empNum.equals(p[0]) && d.name.equals(name)) {
				byte[] b = s.data.uploads.get("draw/" + p[0] + "/" + p[1] + "/" + p[2]);
				if (b != null) {
					r.file(b, "image/png");
				} else {
					serve(r, "draw/" + p[0] + "/" + p[1] + "/" + p[2]);
				}
				return;
			}
		}
		r.notFound();
	}

	/** avatarUrl + "/" + 工号 + ".jpg": 上传的头像, 否则默认头像 */
	void avatar(Req r) throws IOException {
		String name = r.path().substring("/avatar/".length());
		if (!name.endsWith(".jpg") || name.contains("/")) {
			r.notFound();
			return;
		}
		byte[] b = s.data.uploads.get("avatar/" + name.substring(0, name.length() - 4));
		if (b == null) {
			b = shipped("avatar/" + name);
		}
		r.file(b != null ? b : shipped("avatar/default.jpg"), "image/jpeg");
	}

	/** 手绘笔记上传: 字段 empNum, fileName, 文件 bigPic, smallPic; 同名则覆盖 */
	void uploadDraw(Req r) throws IOException {
		String emp = up(r, "empNum"), fileName = up(r, "fileName");
		byte[] big = r.files.get("bigPic"), small = r.files.get("smallPic");
		if (big == null || small == null || !fileName.endsWith(".png") || fileName.contains("/")) {
			throw new Bad("drawing upload needs bigPic, smallPic and a .png fileName", 400);
		}
		String name = fileName.substring(0, fileName.length() - 4);
		Drawing found = null;
		int max = 0;
		for (Drawing d : s.data.drawings) {
			max = Math.max(max, d.id);
			if (d.empNum.equals(emp) && d.name.equals(name)) {
				found = d;
			}
		}
		if (found == null) {
			found = new Drawing();
			found.id = max + 1;
			found.empNum = emp;
			found.name = name;
			found.date = Data.today();
			s.data.drawings.add(found);
		}
		s.data.uploads.put("draw/" + emp + "/bigPic/" + fileName, big);
		s.data.uploads.put("draw/" + emp + "/smallPic/" + fileName, small);
		r.text("OK");
	}

	/** 头像上传: 字段 tableName=uploadPic, empNum, 文件 picName */
	void uploadAvatar(Req r) throws IOException {
		String emp = up(r, "empNum");
		byte[] pic = r.files.get("picName");
		if (!"uploadPic".equals(up(r, "tableName")) || pic == null || pic.length == 0) {
			throw new Bad("avatar upload needs tableName=uploadPic and picName", 400);
		}
		s.data.uploads.put("avatar/" + emp, pic);
		r.text("OK");
	}

	// 上传请求缺字段时回 400, UploadBitmap 据此报失败
	private static String up(Req r, String name) {
		String v = r.params.get(name);
		if (v == null || v.isEmpty()) {
			throw new Bad("missing field " + name, 400);
		}
		return v;
	}

	// ---- 浏览器打开的网页 ----

	/** ieduUrl?cid=: 课程网页 */
	void coursePage(Req r) throws IOException {
		Course c = s.data.course(r.req("cid"));
		if (c == null) {
			r.notFound();
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<h1>").append(esc(c.name)).append("</h1><p>讲师: ").append(esc(c.teacher)).append(" | 分类: ")
				.append(esc(s.data.category(c.sort).title)).append(" / ").append(esc(c.child)).append(" | 学时: ")
				.append(c.hours).append(" | 学分: ").append(c.credit).append("</p><img src=\"/iedu/images/").append(c.pic)
				.append("_B.jpg\" alt=\"\"><h2>课程资源</h2><ol>");
		for (String[] m : c.medias) {
			sb.append("<li><a href=\"/iedu/media/").append(m[2]).append("\">").append(esc(m[1])).append("</a> (")
					.append(Data.type(m)).append(")</li>");
		}
		r.html(page(c.name, sb.append("</ol><p><a href=\"/iedu/\">返回首页</a></p>").toString()));
	}

	/** ieduHomeUrl: 网站首页, 按分类列出课程 */
	void homePage(Req r) throws IOException {
		if (!r.path().equals("/iedu/") && !r.path().equals("/iedu/index.html")) {
			r.notFound();
			return;
		}
		StringBuilder sb = new StringBuilder("<h1>在线学习平台</h1>");
		for (Category cat : s.data.categories) {
			sb.append("<h2>").append(esc(cat.title)).append("</h2><ul>");
			for (Course c : s.data.courses) {
				if (c.sort == cat.id) {
					sb.append("<li><a href=\"/iedu/course?cid=").append(c.cid).append("\">").append(esc(c.name))
							.append("</a> - ").append(esc(c.teacher)).append("</li>");
				}
			}
			sb.append("</ul>");
		}
		r.html(page("在线学习平台", sb.toString()));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html>\n<!-- stand-in page of the app's backend -->\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
