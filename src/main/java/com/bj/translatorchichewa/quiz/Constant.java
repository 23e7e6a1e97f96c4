package com.bj.translatorchichewa.quiz;

/** App-wide values shared between screens. */
public class Constant {
    /** The app's colour, painted on the toolbar and buttons (opaque blue until a screen sets another). */
    public static int color = 0xFF1565C0;
}
