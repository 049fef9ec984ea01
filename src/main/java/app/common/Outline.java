/*
 * Writes each reported event to the Android info log as "event=value" under the tag Outline.
 */
package app.common;

import android.util.Log;

/**
 * No analytics service can be had here: reported events go to the log.
 */
public class Outline
{
    public static void reportEvent(String event, String value)
    {
        Log.i("Outline", event + "=" + value);
    }
}
