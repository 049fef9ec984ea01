/*
 * Logs under its own class tag with its own instance; Facebook events get a "facebook:" prefix.
 */
package app.wallpaper.util.analytics;

public class PageEventLogger extends EventLogger
{
    private static final PageEventLogger instance = new PageEventLogger();

    public static PageEventLogger getInstance()
    {
        return instance;
    }

    public void logFacebookEvent(String event)
    {
        logEvent("facebook:" + event);
    }
}
