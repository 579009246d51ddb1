/*
 * Hands out a Logger for a given name.
 */
package logging.api;

public interface ILoggerFactory {
  Logger getLogger(String name);
}
