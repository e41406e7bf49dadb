import com.alvero.runtime.Callback;

/**
 * Does the instrumenting host's part: calls Callback as instrumented code would.
 */
public class CallbackExample {
	public static void main(String[] args) {
		// This is called before yjpInit, so the test expects it not to reach the agent.
		Callback.yjpMethodEntry((short) 1, (byte) 0);
		Callback.yjpInit(".");
		Callback.yjpMethodEntry((short) 2, (byte) 1);
		Callback.yjpSQLEntry2("select * from jiraissue", (short) 3, (byte) 1);
		Callback.yjpSQLExit2((short) 3, (byte) 1);
		Callback.yjpMethodExit((short) 2, (byte) 1);
	}
}
