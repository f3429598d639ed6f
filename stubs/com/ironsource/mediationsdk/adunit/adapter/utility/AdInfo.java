// Stand-in for IronSource's AdInfo (LevelPlay SDK): the ad handed to the LevelPlay listeners.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
