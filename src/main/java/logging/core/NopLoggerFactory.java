/*
 * Factory that returns the same NOPLogger.NOP_LOGGER instance for every name.
 */
package logging.core;


import logging.api.ILoggerFactory;
import logging.api.Logger;

public class NopLoggerFactory implements ILoggerFactory {
  
    public Logger getLogger(String name) {
        return NOPLogger.NOP_LOGGER;
    }
}
