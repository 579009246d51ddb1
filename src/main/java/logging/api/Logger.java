/*
 * Small logging contract: an enabled check, a name, trace calls with zero to two arguments or a
 * throwable, and error calls.
 */
package logging.api;

public interface Logger {

    boolean isEnabled();

    String getName();

    public void trace(String msg);

    public void trace(String msg, Object arg1);

    public void trace(String msg, Object arg1, Object arg2);

    public void trace(String msg, Throwable t);
    
    public void error(String msg);

    public void error(String msg, Throwable t);
}
