package com.zensarel.game.fw.quest;

import com.badlogic.gdx.utils.Pool;

/**
 * Maintain a pool of QuestRecord for reusing and avoiding repeated allocation of QuestRecord instances.
 * 
 */
public class QuestRecordPool {

  /**
   * initiate pool of QuestRecords
   */
  private Pool<QuestRecord> pool = new Pool<QuestRecord>() {

    @Override
    protected QuestRecord newObject() {
      return new QuestRecord();
    }
  };

  private static QuestRecordPool instance;

  private QuestRecordPool() {
  }

  /**
   * Add a QuestRecord into the pool
   * 
   * @param qr
   *          QuestRecord
   */
  public static void release(QuestRecord qr) {
    // Every obtain() should be paired with a release(), otherwise records are lost from the pool.
    instance.pool.free(qr);
  }

  /**
   * Create an instance of pool
   */
  public static void initialize() {
    // Replaces any earlier pool, so records obtained before this call go back into the new one.
    instance = new QuestRecordPool();
  }

  /**
   * Get an available QuestRecord in pool
   * 
   * @return QuestRecord
   */
  public static QuestRecord obtain() {
    return instance.pool.obtain();
  }
}
