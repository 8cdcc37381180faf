/*
 * Pulls through an XML stream and returns the text of the last "string" element it meets, or "" if
 * there is none.
 */
package com.valroto.foxlearnm.view.utils;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParse {

	public String parse(InputStream is) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parse = factory.newPullParser();
		// The reader decodes the stream with the platform default charset.
		parse.setInput(new InputStreamReader(is));
		int eventType = parse.getEventType();
		String result = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {

			case XmlPullParser.START_TAG:
				if ("string".equals(parse.getName())) {
					
					// nextText throws if the element contains child elements; a later "string"
					// element overwrites an earlier result.
					result = parse.nextText();

				}

				break;
			default:
				break;
			}
			eventType = parse.next();

		}
		System.out.println("result=   "+result);
	return result;
			}
}
