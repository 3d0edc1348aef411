/*
 * Reports an uncaught exception as an error event, then hands it to the handler that was the
 * default when this instance was built. It reads ConfigManager through NetConfig, so the config
 * must be set first, as InitTask does before installing it. Message and thread text are capped at
 * 512 characters; with stack capture on, the first frames are joined and stored under the thread
 * key instead.
 */
package com.calnenix.analytics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Uncaught exception handler that reports the error message, the thread and,
 * when enabled, the captured stack trace as an error event.
 */
public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private static final int LIMIT_512 = 512;
    /**
     * Captured at construction, before InitTask installs this instance, so it holds the earlier
     * default handler.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone the UncaughtExceptionHandler, You can not, hmm");
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        ConfigManager configManager = NetConfig.getConfig();
        if (configManager.isDebug()) {
            e.printStackTrace();
        }

        Map<String, String> params = new TreeMap<String, String>();
        String msg = e != null && e.getMessage() != null ? e.getMessage() : "";
        String thread = t != null ? t.toString() : "";

        // Cuts to 512 characters, e.g. a 600-character message keeps its first 512.
        String m = msg.substring(0, msg.length() > LIMIT_512 ? 512 : msg.length());
        params.put(ErrorKey.WT_ER.toString(), m);
        String th = thread.substring(0, thread.length() > LIMIT_512 ? 512 : thread.length());
        params.put(ErrorKey.WT_ER_TH.toString(), th);

        StringBuilder stackBuilder = new StringBuilder();
        if (configManager.isEnableStackTraceCapture()) {

            int upTo = configManager.getStackTrace();

            StackTraceElement[] elems = e.getStackTrace();

            if (elems.length > 0) {

                // Takes at most getStackTrace() frames, each followed by "_": a limit of 3 on a
                // 10-frame trace gives "f0_f1_f2_".
                for (int i = 0; i < upTo && i < elems.length; i++) {
                    stackBuilder.append(elems[i]).append("_");
                }

                String stackTrace = stackBuilder.substring(0, stackBuilder.length() <= LIMIT_512 ? stackBuilder.length() : LIMIT_512);
                // Replaces the thread text stored earlier under the same key.
                params.put(ErrorKey.WT_ER_TH.toString(), stackTrace);
            }
        }

        try {
            NetConfig.getEventManager().sendErrorEvent(configManager.getAppName(), params);
        } catch (DispatchException ex) {
            NetConfig.getLogger().infoError("Irony, the error event is causing an error", ex);
        }

        // The comparison with this keeps the handler from calling itself when it was already the
        // default at construction.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
