/*
 * Checks that Callback drops calls made before yjpInit and passes later ones on to the agent. It
 * does this by comparing the lines the agent writes to target/yjpagent.log.
 */
package com.alvero.runtime;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class CallbackTest {
	@Test
	public void callsReachTheAgentOnlyAfterInit() throws Exception {
		// This call comes before yjpInit, so the expected log has no mid=1 line.
		Callback.yjpMethodEntry((short) 1, (byte) 0);
		Callback.yjpInit("bootstrap");
		Callback.yjpMethodEntry((short) 2, (byte) 1);
		Callback.yjpMethodExit((short) 2, (byte) 1);
		Callback.yjpSQLEntry1("select 1", (short) 3, (byte) 4);
		Callback.yjpSQLExit1("select 1", null, (short) 3, (byte) 4);

		// The log must hold exactly these lines, in call order, starting with the init line.
		assertEquals(Arrays.asList(
				"yjpInit0",
				"yjpMethodEntry0 mid=2 isStatic=1",
				"yjpMethodExit0 mid=2 isStatic=1",
				"yjpSQLEntry1 mid=3 type=4",
				"yjpSQLExit1 mid=3 type=4"),
				Files.readAllLines(Paths.get("target/yjpagent.log"), StandardCharsets.UTF_8));
	}
}
