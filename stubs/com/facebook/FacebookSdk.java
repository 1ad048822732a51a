// Stand-in for the Facebook SDK's FacebookSdk: keeps the logging settings, and with REQUESTS on
// and debug enabled the Graph stand-in logs each request.
package com.facebook;

import java.util.EnumSet;

public final class FacebookSdk {
    private static final EnumSet<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static volatile boolean debugEnabled;

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return debugEnabled && loggingBehaviors.contains(behavior);
    }
}
