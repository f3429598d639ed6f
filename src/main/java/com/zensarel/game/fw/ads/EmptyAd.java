/*
 * Declares a public class that has no fields or methods.
 */
package com.zensarel.game.fw.ads;

public class EmptyAd {
}
