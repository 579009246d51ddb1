package logging.core;

import logging.api.Logger;

/**
 * The shared logger that drops everything (this package's Logger, in place of SLF4J's NOPLogger).
 */
public final class NOPLogger implements Logger {
    public static final NOPLogger NOP_LOGGER = new NOPLogger();

    private NOPLogger() {
    }

    public boolean isEnabled() {
        return false;
    }

    public String getName() {
        return "NOP";
    }

    public void trace(String msg) {
    }

    public void trace(String msg, Object arg1) {
    }

    public void trace(String msg, Object arg1, Object arg2) {
    }

    public void trace(String msg, Throwable t) {
    }

    public void error(String msg) {
    }

    public void error(String msg, Throwable t) {
    }
}
