/*
 * A single-method callback that hands back a result as an untyped Object.
 */
package com.zensarel.game.zombieage2.utils;

public interface ResultCallback2
{
	public void onResult(Object obj);
}
