/*
 * Writes events to the info log, tagged with the runtime class name, so a PageEventLogger logs
 * under its own tag.
 */
package app.wallpaper.util.analytics;

import android.util.Log;

/**
 * No analytics service can be had here: events go to the log under the logger's class name.
 */
public class EventLogger
{
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance()
    {
        return instance;
    }

    public void logEvent(String event)
    {
        Log.i(getClass().getSimpleName(), event);
    }
}
