/*
 * Builds a Promo 25 times, one per simulated launch, and expects the panel only on the 10th and
 * 20th.
 */
package com.renmevan.jumpcubejump.model;

import static org.junit.Assert.assertEquals;

import com.renmevan.jumpcubejump.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PromoTest extends GameTest {

	@Test
	public void thePanelShowsOnEveryTenthLaunch() {
		loadTexts();
		List<Integer> shown = new ArrayList<>();
		for (int launch = 1; launch <= 25; launch++) {
			if (new Promo(RuntimeEnvironment.getApplication()).isCanDisplay()) {
				shown.add(launch);
			}
		}
		assertEquals(List.of(10, 20), shown);
		// A stored counter of 5 fits the count restarting at each display, with launches 21 to 25
		// counted after the one at 20.
		assertEquals(5, prefs.getInt("promoCounter", -1));
	}
}
