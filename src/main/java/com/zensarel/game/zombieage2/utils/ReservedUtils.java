package com.zensarel.game.zombieage2.utils;

/**
 * Declares no members and adds nothing beyond Object.
 */
public class ReservedUtils {

}
