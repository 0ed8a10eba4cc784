/*
 * Handles MediaPlayer playback errors for the displayer p it is built with: it sets p's r flag,
 * logs the what and extra codes, decides whether to record a PROBLEM_DISPLAYING_MEDIA_FILE event,
 * and, when p.access$800 allows, hands an Exception carrying the message to p.l_2. Any Throwable
 * from these steps is logged rather than rethrown, and false is always returned.
 */
package com.purplebrain.adbuddiz.sdk.a;

import android.media.MediaPlayer;

import java.util.Locale;

final class v implements MediaPlayer.OnErrorListener
{
    final p displayer;

    v(p p)
    {
        displayer = p;
    }

    public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
    {
        boolean reportProblem = true;
        try
        {
            displayer.r = true;
            String message = String.format(Locale.US, "Error while playing the media. What: %d. Extra: %d.", what, extra);
            com.purplebrain.adbuddiz.sdk.h.s.b(message);
            com.purplebrain.adbuddiz.sdk.e.b config = com.purplebrain.adbuddiz.sdk.d.i.a().b();
            // The media file is only flagged when playback stopped before the configured share of its length
            if (displayer.t != null)
                reportProblem = displayer.t.a_4 < displayer.t.b * (double) config.A;
            // Without t the problem is always recorded; with it, e.g. b 30000 and A 0.5 give a
            // threshold of 15000, so a_4 of 12000 records it and 20000 does not.
            if (reportProblem)
                com.purplebrain.adbuddiz.sdk.i.m.a(displayer.x, displayer.p, com.purplebrain.adbuddiz.sdk.i.a.a.PROBLEM_DISPLAYING_MEDIA_FILE);
            if (p.access$800(displayer))
            {
                if (displayer.t != null)
                    message = message + String.format(" Position: %d / %d", displayer.t.a_4, displayer.t.b);
                displayer.l_2.a(new Exception(message));
            }
        }
        catch (Throwable throwable)
        {
            com.purplebrain.adbuddiz.sdk.h.s.a("ABVASTAdDisplayer#OnErrorListener.onError()", throwable);
        }
        return false;
    }
}
