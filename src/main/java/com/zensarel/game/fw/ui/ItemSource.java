/*
 * Indexed item source: a count plus lookup by position.
 */
package com.zensarel.game.fw.ui;

public interface ItemSource<T>
{
    public int getCount();

    public T getItem(int index);
}
