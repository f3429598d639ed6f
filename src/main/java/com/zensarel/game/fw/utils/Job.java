package com.zensarel.game.fw.utils;

/**
 * A piece of work handed to a {@link JobListener}.
 */
public interface Job {
}
