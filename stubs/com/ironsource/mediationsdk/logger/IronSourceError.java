// Stand-in for IronSource's IronSourceError (LevelPlay SDK): a failed load or show. Loads and shows
// of this stand-in never fail, so it makes none.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
