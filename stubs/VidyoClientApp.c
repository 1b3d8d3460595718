/*
 * Stand-in for libVidyoClientApp, the native video-conference engine that
 * com.galvonex.commapp.util.VidyoPlugin loads first. The engine's work is done by the stand-in of
 * libndkVidyoWrapper (ndkVidyoWrapper.c); this library only has to load.
 */
