/*
 * Stand-in for SDL's Android audio glue (org.libsdl.app.SDLAudioManager), outside code that no
 * registry serves. This stand-in opens no audio device, so closing has nothing to do.
 */
package org.libsdl.app;

public class SDLAudioManager {

    /**
     * Empty body, unlike SDL, whose audioClose stops and releases any open AudioTrack.
     */
    public static void audioClose() {
    }
}
