package com.zensarel.game.zombieage2;
public class GameRunAccess { public static java.util.List<String> shown() { return GameRun.shownScenes(); } }
