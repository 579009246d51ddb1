/*
 * Writes no output itself: each call becomes a LogRecord holding the level, message, arguments,
 * throwable and originating substitute, appended to the queue the substitutes share.
 */
package logging.recording;

import java.util.Queue;

import org.slf4j.event.Level;

import logging.api.Logger;
import logging.core.SubstituteLogger;

public class RecordingLogger implements Logger {

    public String loggerName;

    public SubstituteLogger substituteLogger;
    public Queue<LogRecord> eventQueue;

    public RecordingLogger(SubstituteLogger substituteLogger, Queue<LogRecord> eventQueue) {
        this.substituteLogger = substituteLogger;
        this.loggerName = substituteLogger.loggerName;
        this.eventQueue = eventQueue;
    }

    /**
     * Always reports enabled, so callers do not skip building messages that should be recorded.
     */
    public boolean isEnabled() {
        return true;
    }

    public String getName() {
        return loggerName;
    }

    public void trace(String msg) {
        recordEvent(Level.TRACE, msg, null, null);
    }

    /**
     * Format overloads wrap their arguments in an array, e.g. trace("a {}", 5) records arguments
     * [5]. The message-only and throwable overloads record null arguments.
     */
    public void trace(String format, Object arg) {
        recordEvent(Level.TRACE, format, new Object[] { arg }, null);
    }

    public void trace(String format, Object arg1, Object arg2) {
        recordEvent(Level.TRACE, format, new Object[] { arg1, arg2 }, null);
    }

    public void trace(String msg, Throwable t) {
        recordEvent(Level.TRACE, msg, null, t);
    }

    public void error(String msg) {
        recordEvent(Level.ERROR, msg, null, null);
    }

    public void error(String msg, Throwable t) {
        recordEvent(Level.ERROR, msg, null, t);
    }

    // Queues the call so it can be replayed once a real logger is bound
    public final void recordEvent(Level level, String message, Object[] arguments, Throwable throwable) {
        
        LogRecord loggingEvent = new LogRecord();
        
        System.currentTimeMillis();
        loggingEvent.level = level;
        loggingEvent.logger = substituteLogger;
        loggingEvent.message = message;
        loggingEvent.arguments = arguments;
        loggingEvent.throwable = throwable;
        Thread.currentThread().getName();
        
        // With the unbounded LinkedBlockingQueue that LoggerContext supplies, add does not fail
        // for lack of capacity.
        eventQueue.add(loggingEvent);
    }
}
