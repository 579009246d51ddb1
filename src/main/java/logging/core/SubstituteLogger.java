/*
 * Logger that forwards every call to whatever getDelegate resolves at that moment: a bound
 * delegate once one is set, otherwise a no-op logger or a RecordingLogger that appends calls to
 * the shared queue. Because the choice is made on each call, setting delegate switches all later
 * calls without creating a new logger.
 */
package logging.core;

import java.lang.reflect.Method;
import java.util.Queue;


import logging.api.Logger;
import logging.recording.LogRecord;
import logging.recording.LoggingEvent;
import logging.recording.RecordingLogger;

public class SubstituteLogger implements Logger {
    
    public final String loggerName;
    /**
     * Volatile, so a delegate set on one thread is seen by logging calls made on other threads.
     */
    public volatile Logger delegate;
    
    public Boolean logMethodCached;
    public Method m;
    public RecordingLogger recordingLogger;
    
    public Queue<LogRecord> eventQueue;
    
    /**
     * When true and no delegate is set, calls are dropped instead of queued.
     */
    public final boolean disabled;
    
    public SubstituteLogger(String loggerName, Queue<LogRecord> eventQueue,
            boolean disabled) {
        this.loggerName = loggerName;
        this.eventQueue = eventQueue;
        this.disabled = disabled;
    }
    
    public boolean isEnabled() {
        return getDelegate().isEnabled();
    }
    
    public String getName() {
        return loggerName;
    }
    
    public void trace(String msg) {
        getDelegate().trace(msg);
    }
    
    public void trace(String format, Object arg1) {
        getDelegate().trace(format, arg1);
    }
    
    public void trace(String format, Object arg1, Object arg2) {
        getDelegate().trace(format, arg1, arg2);
    }
    
    public void trace(String msg, Throwable t) {
        getDelegate().trace(msg, t);
    }
    
    public void error(String msg) {
        getDelegate().error(msg);
    }
    
    public void error(String msg, Throwable t) {
        getDelegate().error(msg, t);
    }
    
    /**
     * Equality and hash use only the name, so two substitutes with the same name count as equal
     * whatever their delegates are.
     */
    public int hashCode() {
        return this.loggerName.hashCode();
    }
    
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || SubstituteLogger.class != o.getClass())
            return false;
        
        SubstituteLogger that = (SubstituteLogger)o;
        
        return this.loggerName.equals(that.loggerName);
    }
    
    // Bound logger if set; otherwise a no-op logger when disabled, else a logger that queues the calls
    public Logger getDelegate() {
        if (this.delegate != null) {
            return this.delegate;
        }
        if (this.disabled) {
            return NOPLogger.NOP_LOGGER;
        }
        // Created on first need and then reused, so every record this logger queues points back to
        // this same substitute through one recorder.
        if (this.recordingLogger == null) {
            this.recordingLogger = new RecordingLogger(this, this.eventQueue);
        }
        return this.recordingLogger;
    }
    
    // Whether the delegate has a log(LoggingEvent) method; the answer is cached
    public boolean hasLogMethod() {
        if (this.logMethodCached != null) {
            return this.logMethodCached.booleanValue();
        }
        // Expects delegate to be set. The public log(LoggingEvent) method is looked up on the
        // delegate's runtime class and kept in m, and the yes or no answer is cached so later
        // calls skip reflection.
        try {
            Class<?> delegateClass = this.delegate.getClass();
            this.m = delegateClass.getMethod("log",
                    new Class[] { LoggingEvent.class });
            this.logMethodCached = Boolean.TRUE;
        } catch (NoSuchMethodException e) {
            this.logMethodCached = Boolean.FALSE;
        }
        return this.logMethodCached.booleanValue();
    }
}
