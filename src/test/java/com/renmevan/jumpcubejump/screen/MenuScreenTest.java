/*
 * Drives the settings buttons by screen taps and reads back what each tap stored in the
 * preferences.
 */
package com.renmevan.jumpcubejump.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmevan.jumpcubejump.GameTest;
import com.renmevan.jumpcubejump.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MenuScreenTest extends GameTest {

	@Test
	public void jumpHeightCyclesThroughThreeAndLanguageThroughEightStoringEach() {
		toMenu();
		// Both tests tap 472,384 before touching any option button.
		tap(472, 384);
		List<Integer> jumps = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			tap(320, 376);
			jumps.add(prefs.getInt("jumpPosInt", -1));
		}
		// Three taps give 0, 1 and 2, so the stored jump position cycles through three values.
		assertEquals(List.of(0, 1, 2), jumps);

		List<String> languages = new ArrayList<>();
		HashSet<String> slogans = new HashSet<>();
		for (int i = 0; i < 8; i++) {
			tap(240, 376);
			// Each entry joins the locale code with its position; after fr7 the ninth language
			// wraps back to en0.
			languages.add(prefs.getString("localeString", null) + prefs.getInt("langPosInt", -1));
			slogans.add(MainActivity.content.getText("slogan"));
		}
		assertEquals(List.of("de1", "sk2", "cz3", "rs4", "po5", "sp6", "fr7", "en0"), languages);
		// Eight different slogans show that the texts are reloaded on every language change.
		assertEquals(8, slogans.size());
	}

	@Test
	public void soundAndMusicComeBackOn() {
		toMenu();
		tap(472, 384);
		// The second tap of each pair turns the option back on, so the stored flag ends true and
		// the music plays again.
		tap(80, 376);
		tap(80, 376);
		assertTrue(prefs.getBoolean("soundEffectBool", false));
		tap(160, 376);
		tap(160, 376);
		assertTrue(prefs.getBoolean("gameMusicBool", false));
		assertTrue(panel.playerGameMusic.isPlaying());
	}
}
