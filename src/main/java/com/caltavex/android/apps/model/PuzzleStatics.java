/*
 * Global puzzle settings: family name constants, shared press and purchase flags, and a weighted
 * random letter picker.
 */
package com.caltavex.android.apps.model;

import java.util.Random;

public class PuzzleStatics {

    /**
     * Unlike the other family names, this one is not final and can be reassigned.
     */
    public static String FAMILY_ALL = "";
    public static final String FAMILY_CLASSIC = "classic";
    public static final String FAMILY_NUMBERS = "numbers";
    public static final String FAMILY_MAZE = "maze";
    public static final String FAMILY_BEND = "bend";

    /**
     * Static mutable flags shared by all callers with no synchronization.
     */
    public static boolean isButtonPressed = false;
    public static boolean isBuying = false;

    /**
     * Weight of each letter as a percentage; index i goes with alphabet[i].
     */
    public static float letterDistribution[] = new float[]{
            7.6134524f, 1.9563302f, 4.0465617f, 3.6686003f, 11.6100680f,
            1.3684257f, 2.8797370f, 2.2198550f, 8.7643420f, 0.18801817f,
            0.8713220f, 5.3785176f, 2.7455146f, 6.9409510f, 6.1377560f,
            2.8248715f, 0.18309847f, 7.3812640f, 8.9128950f, 6.6466240f,
            3.3404777f, 1.0398753f, 0.8575254f, 0.2906902f, 1.6946234f,
            0.43860212f
    };

    public static String[] alphabet = {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
    };

    /**
     * Draws a number in [0, 100) and walks the running total of weights; a draw of 10 passes "a"
     * (7.61) and "b" (9.57) and stops at "c" (13.62).
     */
    public static String getRandomLetter() {
        Random r = new Random();
        float percentage = r.nextFloat() * 100f;

        float total = 0;
        for (int i = 0; i < letterDistribution.length; i++) {
            total += letterDistribution[i];
            if (percentage <= total) {
                return alphabet[i];
            }
        }

        // Reached only if the draw is larger than the sum of all weights.
        return "";
    }
}
