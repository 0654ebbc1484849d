/*
 * Parses a city-list XML string into City objects, with hot cities first. Parse wraps the string
 * in a pull parser and hands it to ParseXml, which walks the events and, on each id tag, reads id,
 * name, key and isHot from consecutive sibling tags. Each city whose isHot is "1" is also copied
 * into a separate entry whose key is the hot-city string resource. Those copies come before the
 * full list in the result, so a hot city appears twice. A parse or IO error gives an empty list
 * rather than a partial one.
 */
package cn.valritor.android.utils;

import android.content.Context;
import android.util.Log;

import cn.valritor.android.models.City;

import com.valritor.android.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CityPullParse {
	public static ArrayList<City> Parse(String CityString, Context app) {
		ArrayList<City> CityArray = new ArrayList<City>();
		try {
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = factory.newPullParser();
			StringReader read = new StringReader(CityString);
			parser.setInput(read);
			CityArray = ParseXml(parser, app);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return CityArray;

	}

	public static ArrayList<City> ParseXml(XmlPullParser parser, Context app) {
		ArrayList<City> CityArray = new ArrayList<City>();
		ArrayList<City> HotCityArray = new ArrayList<City>();
		City CityTemp = null;
		try {
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String TagName = parser.getName();
					// A city tag only creates the holder, and the fields are filled later when its
					// id tag is reached, so every id tag must follow a city tag.
					if (TagName.equals("city")) {
						CityTemp = new City();
					} else if (TagName.equals("id")) {
						// Relies on name, key and isHot following id directly in that order.
						// nextTag() must land on each START_TAG, because nextText only starts from
						// one.
						CityTemp.id = parser.nextText();
						parser.nextTag();
						CityTemp.name = parser.nextText();
						parser.nextTag();
						CityTemp.key = parser.nextText();
						parser.nextTag();
						CityTemp.isHot = parser.nextText();
						Log.i("SelectCityActivity", CityTemp.id + " "
								+ CityTemp.name + " " + CityTemp.key + " "
								+ CityTemp.isHot);
						CityArray.add(CityTemp);
						// Only the exact text "1" counts as hot.
						if (CityTemp.isHot.equals("1")) {
							City hotcity = new City();
							hotcity.key = app.getResources().getString(
									R.string.hotcity);
							hotcity.id = CityTemp.id;
							hotcity.isHot = CityTemp.isHot;
							hotcity.name = CityTemp.name;
							HotCityArray.add(hotcity);

						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// After the four reads the parser sits on the isHot end tag, so next() carries on
				// from there.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return new ArrayList<City>();
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<City>();
		}
		// Example: cities A (hot), B and C give [A with the hot-city key, A, B, C].
		HotCityArray.addAll(CityArray);
		return HotCityArray;
	}
}
