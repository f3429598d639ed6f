/*
 * Holds the game's user-facing English text as static strings: labels, tips, item and weapon
 * names, and String.format templates whose placeholders callers fill with counts, times or names.
 * A few templates are non-final and can be replaced at runtime. Two static helpers lazily cache
 * the RGame activity, and use it to resolve Android string resources or return the activity
 * itself.
 */
package com.zensarel.game.zombieage2.utils;

import com.zensarel.game.fw.activity.RGame;

import org.andengine.ui.activity.BaseGameActivity;

public class GameTexts {
    /**
     * Tip lines share the "Tip: " prefix and contain no format placeholders, so they are shown
     * as-is.
     */
    public static final String tipZombiesEnraged = "Tip: Zombies become faster and stronger when they get engraged";
    public static final String tipMaxAmmo = "Tip: Dont always rely on max ammo. Be prepared with good boost items";
    public static final String tipEquipWeapons = "Tip: Equipe suitable weapons and items for each kind of mission";
    public static final String tipKeepMoving = "Tip: You better keep moving than finding a permanent shelter";
    public static final String tipDailySpin = "Tip: Come back to Zombie Age to claim your daily free spin";
    public static final String tipInviteFriends = "Tip: Invite your friends to have more backups";
    public static final String tipCheckGoals = "Tip: Dont forget to check goals to claim your rewards";
    public static final String tipBreakObstacles = "Tip: Break obstales on the road for coin, ammo or boost";
    public static final String tipAmmoPackBox = "Tip: Ammo Pack and Box can also reload ammo for team-mates";
    public static final String tipMeleeAttack = "Tip: Melee attack can push the zombies back and deal some damage";
    /**
     * The doubled space before "health" is part of the literal and shows in the output.
     */
    public static final String tipMedKitHeal = "Tip: Med-Kit can heal team-mates up to 50%  health";

    public static final String emptyString = "";
    /**
     * Takes one integer: String.format(pleaseWaitFormat, 5) gives "Please wait... 5s". Passing a
     * String for %d throws IllegalFormatConversionException.
     */
    public static final String pleaseWaitFormat = "Please wait... %ds";
    public static final String sponsored = "Sponsored";
    public static final String gettingVideo = "Getting Video";
    public static final String enterCodeHint = "Enter code to get free cash or coin";
    /**
     * The embedded \n characters split the text into three lines wherever it is drawn unchanged.
     */
    public static final String giftCodeTip = "Tip: Enter the code\nthen press send to get\nyour gift";
    /**
     * Not final, unlike most fields here, so other code may reassign it; any copy taken earlier
     * will not see a later change.
     */
    public static String timeLeftFormat = "Time left: %s";
    public static final String invalidCodeError = "Error: This code is invalid\nPlease verify the code and\ntry again";
    public static final String internetRequiredMessage = "This function requires an\ninternet connection";
    /**
     * Ends in a run of spaces that belongs to the text, so anything drawn or appended after it
     * starts after that gap.
     */
    public static final String receivedGift = "Congratulation! You have\nreceived                    ";
    /**
     * The leading space lets it be appended straight after other text: 3 gives " (in 3 days)".
     */
    public static String inDaysFormat = " (in %d days)";
    public static String daysLeftFormat = "days left: %s";
    public static final String deadRacing = "Dead Racing";
    public static final String district13 = "District 13";
    public static final String zombieAge = "Zombie Age";
    public static final String unableConnectError = "Error: Unable to\nconnect with the\nserver";
    public static final String loginGoogleMessage = "Sign in with Google Account to compete with friends";
    public static final String networkNotFoundError = "Error: Network connection\nnot found";
    public static final String studioName = "Bluefox";
    public static final String idleKingdom = "Idle Kingdom";
    public static final String loading = "Loading...";
    public static final String loadingDot = "Loading .";
    public static final String loadingTwoDots = "Loading . .";
    public static final String loadingThreeDots = "Loading . . .";
    /**
     * Placeholders are an integer count, then a string. For example (3, "04:59") gives three lines
     * ending "try again in: 04:59".
     */
    public static final String invalidCodeRetryFormat = "Opps! You have entered\ninvalid code %d times\ntry again in: %s";
    public static final String rateUsHint = "Rate us to improve the game";
    public static final String visitUsText = "Visit us to play\nother best cool and fun games";
    public static final String mission = "Mission";
    public static final String rewards = "Rewards";
    public static final String videoAds = "Video Ads";
    public static final String giftCode = "Gift Code";
    public static final String connectError = "Connection error";
    public static final String connectionFailedMessage = "Unable to connect with the server! Please check your internet connection and try again.";
    public static final String serverWaitMessage = "Communicating with\nthe server. Please wait...";
    public static final String gettingFriends = "Getting your friends";
    public static final String friendsListMessage = "It may take awhile to get your\nfriends list.";
    public static final String giftNoFriendsMessage = "No one in your circles has played this map yet. Be the first one!";
    public static final String giftNoTopFriendsMessage = "Unbelievable! No one has reached to this map yet. Be the first one!";
    public static final String giftNoInternetMessage = "Network connection not found!";
    public static final String missionFailed = "Mission Failed";
    /**
     * The spaces between "only" and %d are literal, so the number prints after that gap.
     */
    public static final String getItNowFormat = "Get it now for only          %d";
    public static final String loneSurvivor = "Lone Survivor";
    public static final String watchVideosHint = "Watch videos to receive";
    public static final String receiveForFreeText = "And receive %s for FREE.";
    public static final String goodNewsText = "Good news is, you come prepared...";
    /**
     * %s accepts any object and formats it with String.valueOf, so "Med-Kit" gives "Med-Kit (Only
     * now!)".
     */
    public static final String onlyNowFormat = "%s (Only now!)";
    public static final String uniqueOfferFormat = "%s (Unique offer!)";
    public static final String forFree = "for FREE!";
    public static final String aboutTitle = "About";
    public static final String greenville = "Greenville";
    public static final String district9 = "District 9";
    public static final String chinaTown = "China Town";
    /**
     * Ends with "only " and a trailing space, so text concatenated after it stays separated. For
     * example 500 gives "Buy         500 for only ".
     */
    public static final String buyForFormat = "Buy         %d for only ";
    public static final String killsLabel = "Kill:";
    public static final String missionLabel = "Mission:";
    public static final String coinLabel = "Coin:";
    public static final String deadLabel = "Dead:";
    public static final String levelLabel = "Level:";
    public static final String blowUpTntBoxesFormat = "Blow up %d TNT Boxes";
    public static final String blowUpZombiesFormat = "Blow up %d zombies";
    public static final String doneString = "Done";
    public static final String withUpgradesFormat = "with %d upgrade(s)";
    /**
     * Uses %s, so any value works: "Friends" gives "Rank (Friends)".
     */
    public static final String rankOnCircles = "Rank (%s)";
    public static final String packageWorthText = "2. You will get a package worth";
    public static final String stayAliveInZombieWavesText = "Stay Alive in Zombies";
    /**
     * Argument order matters, a string then an integer: ("Med-Kit", 3) gives "Use Med-Kit 3
     * times".
     */
    public static final String useItemFormat = "Use %s %d times";
    /**
     * Numbered "1." to pair with packageWorthText, which is numbered "2."; the two lines are
     * written as parts of one list.
     */
    public static final String packageText = "1. All ads banners will be premenantly removed";
    public static final String turnOnHdPrompt = "Turn on HD Graphic?";
    public static final String turnOffHdPrompt = "Turn off HD Graphic?";
    public static final String halloweenText = "Well, I wish it could be for the Halloween";
    public static final String ageOfZombiesText = "But, this is the Age of Zombies";
    public static final String rampagingText = "When everyone has turned into rampaging zombies";
    /**
     * Non-final, like the other reassignable templates here; %s takes any value, such as "50%".
     */
    public static String chancesFormat = "chances %s";
    public static final String rewardString = "Reward";
    public static final String obtainStarsFormat = "Obtain %d stars";
    public static final String chopperEscapeText = "Mission complete. Get in the Chopper to escape!";
    public static final String zombiesMadText = "The zombies have gone mad, It's time to run for it!";
    public static final String setting = "Setings";
    public static final String music = "Music";
    public static final String sound = "Sound";
    public static final String hdGraphic = "HD Graphic";
    public static final String weather = "Weather";
    /**
     * The \n\n leaves a blank line before the question.
     */
    public static final String restartGamePrompt = "The game need to be restarted\nin order to take effect.\n\nDo it now?";
    public static final String useFormat = "Use %s";
    public static final String spinTimesFormat = "Spin %d times";
    public static final String collectBlueFormat = "Collect %d Blue Tokens";
    public static final String likeUsHint = "Like us to recieve";
    public static final String installGamesHint = "Install games and run to get cash";
    public static final String runForLife = "Run for Your Life";
    /**
     * %dm places the unit straight after the number: 100 gives "Moving forward 100m to escape!".
     */
    public static final String moveForwardFormat = "Moving forward %dm to escape!";
    public static final String requestBackupsFormat = "Request %d backups";
    public static final String oldManChopperFormat = "Take the old man %dm to the chopper!";
    public static final String surviveInvasionFormat = "Survive in zombie invasion for %s!";
    public static final String enragedText = "They have became enraged, get ready for it!";
    public static final String enjoyedGameText = "Have you enjoyed the game yet?";
    public static final String rateGameText = "Would you mind to rate the game\nor let us know how you like it?";
    public static final String chief = "Chief";
    public static final String damage = "Damage";
    public static final String fireRate = "Fire Rate";
    public static final String cryo = "Cryo";
    public static final String pandaJump = "Panda Jump";
    public static final String hotDeal = "Hot Deal!";
    /**
     * These goal templates use %s rather than %d, so callers can pass preformatted text such as a
     * time "1:30" or a number with separators.
     */
    public static final String killOverFormat = "Kill over %s zombies";
    public static final String finishUnderFormat = "Finish in under %s";
    public static final String surviveLongerFormat = "Survive longer than %s";
    /**
     * %% is an escaped percent sign and takes no argument, so an argument of "75" prints 75
     * followed by a single percent sign.
     */
    public static final String finishWithMoreHealthFormat = "Finish with more than %s%% heath";
    public static final String killFewerFormat = "Kill fewer than %s zombies";
    public static final String protectGrandpa = "Protect the Grandpa";
    /**
     * As above, only %s consumes an argument; the trailing %% prints one percent sign.
     */
    public static final String keepGrandpaHealthAboveFormat = "Keep the grandpa heath above %s%%";
    public static final String badLuck = "Bad luck? Try these!";

    public static final String earnCash = "Earn Cash";
    public static final String newHope = "New Hope";
    public static final String zombieSlayer = "Zombie Slayer";
    public static final String luckySeven = "Lucky Se7en";
    /**
     * Non-final; 2 gives "x2".
     */
    public static String xFormat = "x%s";
    public static final String beatMeleeFormat = "Beat %d zombies with melee weapons";
    public static final String beatMeleeShortFormat = "Beat %d zombies with melee";
    public static final String killZombiesFormat = "Kill %d zombies";
    public static final String burnZombiesFormat = "Burn %d zombies";
    public static final String dailyVideo = "Daily Video";
    public static final String dailyHunts = "Daily Hunts";
    public static final String kills = "Kills";
    public static final String timeLeft = "Time Left";

    public static final String bodyCount = "Body Count";
    public static final String m41a = "M41A";
    public static final String blowUp = "Blow Up";
    public static final String mp5 = "MP5";
    public static final String bomber = "Bomber";

    public static final String airStrikeHint = "Air Strike for\n6 seconds";
    public static final String ironManHint = "Transform to Iron\nMan for 30 seconds";
    public static final String barriersHint = "Stand next to the barriers to repair them";
    public static final String xpHint = "Earn 2x the XP\nfor 5 minutes";
    public static final String coinMagnetHint = "Coin comes to you\nfor 3 minutes";
    public static final String extraDamageHint = "Deal extra damage\nfor 30 seconds";
    public static final String invulnerableHint = "Be invulnerable\n for 10 seconds";
    /**
     * Contains a lone % and is not a template. Passed through String.format, it would be read as a
     * format specifier and throw, so it must be shown as-is.
     */
    public static final String reload50Hint = "Reload 50% max\nammo";
    public static final String medKitHint = "Recover you full\nhealth";
    public static final String reload25Hint = "Reload 25% max\nammo";
    public static final String runHint = "Run like hell for\n20 seconds";

    /**
     * Two %s slots filled in order: ("Grenade", "x2") gives "Use Grenade x2".
     */
    public static final String useItemCountFormat = "Use %s %s";
    public static final String flashBomb = "Flash Bomb";
    public static final String atkGloves = "Atk-Gloves";
    public static final String ironSuit = "Iron Suit";
    public static final String medKit = "Med-Kit";
    public static final String intHat = "Int-Hat";
    public static final String speedBoots = "Speed Boots";

    public static final String epicHeroes = "Epic Heroes";
    public static final String killByMeleeFormat = "Kill %s zombies by melee weapon";
    /**
     * Count first, then the zombie type name: (10, "Police") gives "Kill 10 Police zombies!".
     */
    public static final String killTypedZombiesFormat = "Kill %d %s zombies!";
    public static final String completeMissionsFormat = "Complete %d missions";
    public static final String blowUpTntFormat = "Blow up %d TNT boxes!";
    public static final String blueTokensFormat = "Collect %d blue tokens!";
    public static final String getForFreeFormat = "and get %s for FREE!";
    public static final String likeGameHint = "Like the game to receive";
    public static final String facebookHint = "Like us on Facebook to stay\nstuned for our latest updates";
    public static final String installPlayHint = "Install and play to get";
    public static final String lazer = "Lazer";

    public static final String semiHeroes = "Semi Heroes";
    public static final String battleHunger = "Battle Hunger";
    public static final String zaPremium = "ZA Premium";
    public static final String zombieDefense = "Zombie Defense";
    public static final String firstPurchaseRewards = "First Purchase Rewards";
    public static final String gameByText = "A game by Bluefox Games";
    public static final String betterWeapons = "Better\nWeapons";
    public static final String useBoostFormat = "Use boost %d times";
    public static final String abandonedPlace = "Abandoned Place";
    public static final String downTown = "Down Town";
    public static final String babysitter = "Babysitter";
    /**
     * A string then an integer, split over two lines by \n. Swapping the arguments makes %d
     * receive a String and throw.
     */
    public static final String unlockMapFormat = "You need %s %d\nto unlock this map!";
    public static final String gun = "Gun";
    public static final String theText = "the";
    public static final String glock18 = "Glock 18";
    public static final String m3 = "M3";
    public static final String galil = "Galil";
    public static final String clip = "Clip";
    public static final String blindFor = "Blind for";
    public static final String ammoPack = "Ammo Pack";
    public static final String ammoBox = "Ammo Box";
    public static final String coinMagnet = "Coin Magnet";
    public static final String bodyArmor = "Body Armor";
    public static final String swat = "S.W.A.T";
    public static final String worker = "Worker";
    public static final String mummy = "Mummy";
    public static final String unableConnectServerText = "Unable to connect with the\nserver.";
    public static final String checkConnectionText = "Check your internet connection\nand try again.";
    public static final String watchToGet = "Watch to get";
    public static final String noVideoAvailable = "No video available";
    /**
     * The %% prints a literal percent sign: 20 gives "+20%".
     */
    public static final String percentBonusFormat = "+%d%%";
    /**
     * Non-final, so it can be replaced at runtime; 3 gives "x3 cash per day".
     */
    public static String cashPerDayFormat = "x%s cash per day";
    public static String nextInFormat = "Next in: %s";
    public static final String rateUs = "Rate Us";
    public static final String ninja = "Ninja";
    public static final String pirates = "Pirates";
    public static final String pandaRun = "Panda Run";
    public static final String zombieAgeGame = "Zombie Age";
    public static final String perfectBoosts = "Perfect\nBoosts";
    public static final String killTheZombies = "Kill the Zombies";
    public static final String protectChopper = "Protect the Chopper";
    public static final String collectBlueTokens = "Collect Blue Tokens";
    public static final String blowUpZombiesWithTnt = "Blow up Zombies with TNT";
    public static final String surviveMinutesFormat = "Survive for %d Minutes";
    public static final String killZombiesOfTypeFormat = "Kill %d %s Zombies";
    public static final String runMetresFormat = "Run for %d Metres";
    public static final String breakIceZombiesFormat = "Break %d ice block zombies";
    public static final String collectCoinsFormat = "Collect %d coins";
    public static final String killTypedZombiesGoalFormat = "Kill %d %s zombies";
    public static final String awp = "AWP";
    public static final String dual96g = "Dual 96G";
    public static final String m3Gold = "M3 Gold";
    public static final String m3Super90 = "M3 Super 90";
    public static final String ak47 = "AK-47";
    public static final String grenade = "Grenade";
    public static final String dualUzi = "Dual Uzi";
    public static final String sniperRifle = "Sniper Rifle";
    public static final String ak47Gold = "AK-47 Gold";
    public static final String dualBarrel = "Dual Barrel";
    public static final String miniGun = "Mini-gun";
    public static final String anaconda = "Anaconda";
    public static final String awpGold = "AWP Gold";
    public static final String chainsaw = "Chainsaw";
    public static final String littleFriend = "Little Friend";
    public static final String tommyGun = "Tommy Gun";
    public static final String flamethrower = "Flamethrower";
    public static final String anaGold = "Ana Gold";
    public static final String m16 = "M16";
    public static final String bazooka = "Bazooka";
    public static final String tommyGold = "Tommy Gold";
    public static final String unknownText = "Unknown";
    public static final String frankenstein = "Frankenstein";
    public static final String dog = "Dog";
    public static final String doctor = "Doctor";
    public static final String police = "Police";
    public static final String officer = "Officer";
    public static final String signInFailedMessage = "Sign-in failed! Please check your internet connection and try again.";
    public static final String loadScoresFailedMessage = "Unable to load scores! Please check your internet connection and try again.";
    public static final String totalRanks = "Total Ranks";
    public static final String didYouKnow = "Did you know?";
    public static final String turnOnWifiText = "Please turn on your Wifi or 3G.";
    public static final String collectCoinsGoalFormat = "Collect %s coins";
    public static final String destroyObstaclesFormat = "Destroy %s obstacles";
    public static final String stats = "Stats";
    /**
     * %s takes a time text: "2:00" gives "Defend in 2:00 until the chopper gets ready!".
     */
    public static final String defendChopperFormat = "Defend in %s until the chopper gets ready!";

    /**
     * Does nothing; every member is static, so an instance holds no state.
     */
    public GameTexts() {

    }

    /**
     * Activity shared by both helpers. It is filled from RGame.getContext() on first need and kept
     * afterwards, even if RGame's context later changes.
     */
    private static BaseGameActivity activity;

    /**
     * Resolves an Android string resource by id through the cached activity. If RGame still has no
     * context, activity stays null and the call throws NullPointerException.
     */
    public static String getString(int id) {
        if (activity == null) {
            activity = RGame.getContext();
        }
        return activity.getString(id);
    }

    /**
     * Uses the same lazy lookup as getString but returns the activity, which is null when RGame
     * has no context yet.
     */
    public static BaseGameActivity getActivity() {
        if (activity == null) {
            activity = RGame.getContext();
        }
        return activity;
    }
}
