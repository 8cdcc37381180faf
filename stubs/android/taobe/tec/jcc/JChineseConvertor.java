// Stand-in for the jcc library's JChineseConvertor, written from the app's callers.
// t2s hands on to opencc4j (ZhConverterUtil.toSimple).
package taobe.tec.jcc;

import java.io.IOException;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class JChineseConvertor {

	private static JChineseConvertor instance;

	private JChineseConvertor() {
	}

	public static synchronized JChineseConvertor getInstance() throws IOException {
		if (instance == null) {
			instance = new JChineseConvertor();
		}
		return instance;
	}

	/** 繁体转简体; null 原样返回 */
	public String t2s(String text) {
		if (text == null) {
			return null;
		}
		return ZhConverterUtil.toSimple(text);
	}
}
