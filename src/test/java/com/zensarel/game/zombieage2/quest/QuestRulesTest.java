/*
 * Checks the goal classes on their own, with no game running. The first test feeds each kind of
 * goal its events: the count shows as "n/target" until the goal finishes, then as "Done". It also
 * checks that addProgress reports the finish on one call only. The second test saves a goal's
 * progress to a string, reads it into a fresh goal through a pooled record, and clears it again.
 */
package com.zensarel.game.zombieage2.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zensarel.game.fw.quest.QuestRecord;
import com.zensarel.game.fw.quest.QuestRecordPool;

import org.junit.Test;

/**
 * What each goal counts, that it finishes once, and that its progress is saved and cleared.
 */
public class QuestRulesTest {

	@Test
	public void eachGoalCountsItsOwnEventsAndFinishesOnce() {
		ProgressQuest kills = new KillZombiesQuest().setTarget(2);
		// the argument is the zombie's type id: type 0 counts as one kill like any other
		assertFalse(kills.addProgress(0));
		// With target 2 this is the second counted kill, so this call finishes the goal and
		// returns true; the next call returns false.
		assertTrue(kills.addProgress(7));
		assertFalse(kills.addProgress(7));
		assertEquals("Done", kills.getStatus());

		ProgressQuest specific = new KillSpecificZombiesQuest().setZombieType(3).setTarget(1);
		// Type 2 is not the configured type 3, so nothing counts and the status stays "0/1".
		assertFalse(specific.addProgress(2));
		assertEquals("0/1", specific.getStatus());
		assertTrue(specific.addProgress(3));

		ProgressQuest stars = new ObtainStarsQuest().setTarget(9);
		stars.addProgress(5);
		// 5 then 6 shows "6/9", not 11, so the stars goal takes the given value instead of adding
		// it.
		assertFalse(stars.addProgress(6));
		assertEquals("6/9", stars.getStatus());

		ProgressQuest coins = new CollectCoinsQuest().setTarget(1000);
		assertFalse(coins.addProgress(600));
		// 600 + 600 = 1200 passes 1000; the coins goal adds its amounts.
		assertTrue(coins.addProgress(600));
		assertTrue(coins.isFinished());
	}

	@Test
	public void progressIsSavedAndAReusedGoalStartsAgain() {
		// The pool is set up before load takes records from it.
		QuestRecordPool.initialize();
		ProgressQuest spins = new SpinQuest().setTarget(5);
		spins.addProgress(1);
		spins.addProgress(1);

		ProgressQuest loaded = new SpinQuest().setTarget(5);
		load(loaded, spins.serialize());
		assertEquals("2/5", loaded.getStatus());
		loaded.clearState();
		assertEquals("0/5", loaded.getStatus());

		// Two saved spins plus 3 make 5 of 5, so the loaded copy is finished.
		spins.addProgress(3);
		load(loaded, spins.serialize());
		assertTrue(loaded.isFinished());
		loaded.clearState();
		assertFalse(loaded.isFinished());
		assertEquals("0/5", loaded.getStatus());
	}

	/**
	 * Takes a record from the pool, parses the saved string into it, loads the goal from it and
	 * gives the record back.
	 */
	private static void load(ProgressQuest quest, String saved) {
		QuestRecord record = QuestRecordPool.obtain();
		record.readFrom(saved);
		quest.load(record);
		QuestRecordPool.release(record);
	}
}
