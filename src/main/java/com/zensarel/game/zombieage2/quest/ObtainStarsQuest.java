package com.zensarel.game.zombieage2.quest;

/**
 * Stars obtained in the campaign.
 */
public class ObtainStarsQuest extends ProgressQuest
{
	public ObtainStarsQuest()
	{
		super(8);
	}

	/**
	 * Takes the whole star total, which replaces the progress.
	 */
	@Override
	public boolean addProgress(int totalStars)
	{
		// Replaces rather than adds, so sending the same total twice gains nothing.
		return updateProgress(totalStars);
	}

	@Override
	public String getName()
	{
		return "Obtain " + target.getTarget() + " stars";
	}
}
