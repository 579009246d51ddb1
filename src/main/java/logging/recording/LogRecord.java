package logging.recording;

import logging.core.SubstituteLogger;

/**
 * One queued call: the substitute it came from and its arguments.
 */
public class LogRecord implements LoggingEvent {
    public SubstituteLogger logger;
    public Object[] arguments;
}
