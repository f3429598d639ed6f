/*
 * Declares thirteen two-element int arrays as shared constants. Their first entries rise from 1 to
 * 14, skipping 7, and their second entries lie between 0 and 8. The final modifier fixes only the
 * array reference, so any code can still change their contents.
 */
package com.zensarel.game.zombieage2.map;

public interface MapConstants {

    public static final int[] PAIR_1 = {1, 1};
    public static final int[] PAIR_2 = {2, 2};
    public static final int[] PAIR_3 = {3, 3};
    public static final int[] PAIR_4 = {4, 1};
    public static final int[] PAIR_5 = {5, 5};
    public static final int[] PAIR_6 = {6, 6};
    public static final int[] PAIR_7 = {8, 8};
    public static final int[] PAIR_8 = {9, 5};
    public static final int[] PAIR_9 = {10, 2};
    public static final int[] PAIR_10 = {11, 5};
    public static final int[] PAIR_11 = {12, 0};
    public static final int[] PAIR_12 = {13, 3};
    public static final int[] PAIR_13 = {14, 8};
}
