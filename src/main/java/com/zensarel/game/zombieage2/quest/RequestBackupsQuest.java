/*
 * A ProgressQuest under quest id 9, titled by its goal, e.g. "Request 5 backups".
 */
package com.zensarel.game.zombieage2.quest;

/**
 * Backups requested, one a call.
 */
public class RequestBackupsQuest extends ProgressQuest
{
	public RequestBackupsQuest()
	{
		super(9);
	}

	@Override
	public String getName()
	{
		return "Request " + target.getTarget() + " backups";
	}
}
