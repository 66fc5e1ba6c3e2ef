/*
 * Checks that launching reaches screen state 1 with the main layout shown and the launch image
 * hidden.
 */
package com.fenvonix.mame4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

	@Test
	public void launchReachesTheMainScreen() {
		launch();
		assertEquals(1, act.screenState);
		assertTrue(shown(act.findViewById(R.id.relmain)));
		assertTrue(!shown(act.findViewById(R.id.imglau)));
	}
}
