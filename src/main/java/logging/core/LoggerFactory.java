/*
 * Static helpers that print diagnostic messages and exception stack traces to standard error, plus
 * a SecurityManager subclass that makes the stack of calling classes readable through a public
 * method.
 */
package logging.core;

public final class LoggerFactory {

	public static CallerDetector callerDetector;

	public static boolean initialized;


	public static final void report(String msg) {
		System.err.println("SLF4J: " + msg);
	}

	public static final void reportException(String msg, Throwable t) 
	{
		System.err.println(msg);
		System.err.println("Reported exception:");
		t.printStackTrace();
	}


	public static final class CallerDetector extends SecurityManager {
		private CallerDetector() {
			super();
		}

		@Override
		public Class<?>[] getClassContext() {
			return super.getClassContext();
		}
	}
}
