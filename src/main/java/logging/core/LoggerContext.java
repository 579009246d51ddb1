/*
 * Gives each name one SubstituteLogger, created on the first request and returned again on later
 * ones. Every logger it creates shares the single event queue, and the postInitialization value in
 * force at creation becomes that logger's disabled setting.
 */
package logging.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import logging.api.ILoggerFactory;
import logging.api.Logger;
import logging.recording.LogRecord;

public class LoggerContext implements ILoggerFactory {
    
    public final Map<String, SubstituteLogger> loggers;
    public final LinkedBlockingQueue<LogRecord> eventQueue;
    public boolean postInitialization = false;
    
    public LoggerContext() {
        this.loggers = new HashMap<String, SubstituteLogger>();
        this.eventQueue = new LinkedBlockingQueue<LogRecord>();
    }
    
    public synchronized Logger getLogger(String name) {
        SubstituteLogger logger = this.loggers.get(name);
        if (logger == null) {
            logger = new SubstituteLogger(name, this.eventQueue,
                    this.postInitialization);
            this.loggers.put(name, logger);
        }
        return logger;
    }
    
}
