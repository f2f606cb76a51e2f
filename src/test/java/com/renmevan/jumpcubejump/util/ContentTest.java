/*
 * Checks how Content loads its texts: English by default, the stored locale when one is chosen,
 * and the previous texts kept when the locale is unknown. It also checks that every language in
 * the lang_id resource array has the same text keys as English.
 */
package com.renmevan.jumpcubejump.util;

import static org.junit.Assert.assertEquals;

import com.renmevan.jumpcubejump.GameTest;
import com.renmevan.jumpcubejump.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContentTest extends GameTest {

	@Test
	public void textsComeFromTheChosenLanguageEnglishFirstAndStayWhenOneIsMissing() {
		Content content = new Content(RuntimeEnvironment.getApplication());
		content.loadText();
		assertEquals("Touch to start", content.getText("game_touch_info"));
		prefs.edit().putString("localeString", "fr").commit();
		content.loadText();
		assertEquals("Touchez pour commencer", content.getText("game_touch_info"));
		prefs.edit().putString("localeString", "xx").commit();
		content.loadText();
		// The same instance still answers in French after loading the unknown locale "xx", so a
		// failed load leaves the earlier texts in place.
		assertEquals("Touchez pour commencer", content.getText("game_touch_info"));
	}

	@Test
	public void everyLanguageHasEveryText() {
		Content english = new Content(RuntimeEnvironment.getApplication());
		english.loadText();
		for (String id : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.lang_id)) {
			prefs.edit().putString("localeString", id).commit();
			// Each language gets a new Content, so no key can carry over from an earlier load.
			Content content = new Content(RuntimeEnvironment.getApplication());
			content.loadText();
			// The language id is the assertion message, naming the language whose key set differs
			// from English.
			assertEquals(id, english.getTextsArray().keySet(), content.getTextsArray().keySet());
		}
	}
}
