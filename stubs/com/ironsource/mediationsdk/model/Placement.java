// Stand-in for IronSource's Placement (LevelPlay SDK): the placement a rewarded video pays through.
package com.ironsource.mediationsdk.model;

public class Placement {
}
