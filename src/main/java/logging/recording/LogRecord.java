package logging.recording;

import org.slf4j.event.Level;

import logging.core.SubstituteLogger;

/**
 * One queued call: its level, the substitute it came from, its message, arguments and throwable.
 */
public class LogRecord implements LoggingEvent {
    public Level level;
    public SubstituteLogger logger;
    public String message;
    public Object[] arguments;
    public Throwable throwable;
}
