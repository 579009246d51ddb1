/*
 * Marker type with no methods, implemented by queued log records.
 */
package logging.recording;

public interface LoggingEvent {}
