/*
 * Defines the fixed catalog of coin and cash packs and works out their display prices and deals.
 * The store reports prices through applyPrice, which stores the micros, formats the price text and
 * extracts the currency symbol, then calls recalculateDeal. recalculateDeal compares this pack
 * against REF_PACK, so REF_PACK must be priced first or no offer is produced. Purchase state lives
 * in ZombieAgeDataSave in four per-product values: getUpgrade0 counts purchases, getUpgrade1
 * counts owned copies of capped packs, getUpgrade2 holds remaining days of limited packs, and
 * getUpgrade3 holds a pending reward that redeem pays out.
 */
package com.zensarel.game.zombieage2.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.utils.TextHelper;
import com.zensarel.game.zombieage2.gui.TwoTextLabel;
import com.zensarel.game.zombieage2.utils.GameTexts;
import com.zensarel.game.zombieage2.utils.MiscUtils;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class StoreProduct
{

	public static final int COIN_PACK_5_ID = 4;
	public static final int CASH_PACK_1_ID = 6;
	public static final int CASH_PACK_2_ID = 7;
	public static final int CASH_PACK_3_ID = 8;
	public static final int CASH_PACK_4_ID = 9;
	public static final int CASH_PACK_5_ID = 10;
	public static final int DAILY_COIN_ID = 11;
	public static final int DAILY_CASH_ID = 12;
	/**
	 * REF_PACK is not added to products, so findById(REF_PACK_ID) returns null.
	 */
	public static final int REF_PACK_ID = -1;

	public static final int COIN_PACK_1_ID = 0;
	public static final int COIN_PACK_2_ID = 1;
	public static final int COIN_PACK_3_ID = 2;
	public static final int COIN_PACK_4_ID = 3;

	/**
	 * The arguments are id, name, store id, icon, default price, base coins, coin bonus percent,
	 * base cash and cash bonus percent. setUseDynamicPrice(true) lets recalculateDeal compute an
	 * offer for the pack.
	 */
	public static final StoreProduct COIN_PACK_1 = new StoreProduct(COIN_PACK_1_ID, "Coin Pack 1",
			"com.zensarel.game.za2p.coin1", "coin_1.png", 1.99f, 20 * 1000, 0, 0, 0).setUseDynamicPrice(true);

	public static final StoreProduct COIN_PACK_2 = new StoreProduct(COIN_PACK_2_ID, "Coin Pack 2",
			"com.zensarel.game.za2p.coin2", "coin_2.png", 4.99f, 50 * 1000, 10, 0, 0).setUseDynamicPrice(true);

	public static final StoreProduct COIN_PACK_3 = new StoreProduct(COIN_PACK_3_ID, "Coin Pack 3",
			"com.zensarel.game.za2p.coin3", "coin_3.png", 9.99f, 100 * 1000, 20, 0, 0).setUseDynamicPrice(true);

	public static final StoreProduct COIN_PACK_4 = new StoreProduct(COIN_PACK_4_ID, "Coin Pack 4",
			"com.zensarel.game.za2p.coin4", "coin_4.png", 19.99f, 200 * 1000, 30, 0, 0).setUseDynamicPrice(true);

	public static final StoreProduct COIN_PACK_5 = new StoreProduct(COIN_PACK_5_ID, "Coin Pack 5",
			"com.zensarel.game.za2p.coin5", "coin_5.png", 49.99f, 500 * 1000, 40, 0, 0).setUseDynamicPrice(true);

	public static final StoreProduct CASH_PACK_1 = new StoreProduct(CASH_PACK_1_ID, "Cash Pack 1",
			"com.zensarel.game.za2p.cash1", "cash_1.png", 1.99f, 0, 0, 20, 0).setUseDynamicPrice(true);
	public static final StoreProduct CASH_PACK_2 = new StoreProduct(CASH_PACK_2_ID, "Cash Pack 2",
			"com.zensarel.game.za2p.cash2", "cash_2.png", 4.99f, 0, 0, 50, 10).setUseDynamicPrice(true);
	public static final StoreProduct CASH_PACK_3 = new StoreProduct(CASH_PACK_3_ID, "Cash Pack 3",
			"com.zensarel.game.za2p.cash3", "cash_3.png", 9.99f, 0, 0, 100, 20).setUseDynamicPrice(true);
	public static final StoreProduct CASH_PACK_4 = new StoreProduct(CASH_PACK_4_ID, "Cash Pack 4",
			"com.zensarel.game.za2p.cash4", "cash_4.png", 19.99f, 0, 0, 200, 30).setUseDynamicPrice(true);
	public static final StoreProduct CASH_PACK_5 = new StoreProduct(CASH_PACK_5_ID, "Cash Pack 5",
			"com.zensarel.game.za2p.cash5", "cash_5.png", 49.99f, 0, 0, 500, 40).setUseDynamicPrice(true);

	/**
	 * The tenth argument sets maxOwned to 1, which makes each daily pack capped, so isBuyable
	 * compares getUpgrade1 against 1.
	 */
	public static final StoreProduct DAILY_COIN = new StoreProduct(DAILY_COIN_ID, "Daily Coin",
			"com.zensarel.game.za2p.coin0", "coin_1.png", 0.99f, 10000, 40, 0, 0, 1).setUseDynamicPrice(true);

	public static final StoreProduct DAILY_CASH = new StoreProduct(DAILY_CASH_ID, "Daily Cash",
			"com.zensarel.game.za2p.cash0", "cash_1.png", 0.99f, 0, 0, 10, 40, 1).setUseDynamicPrice(true);

	// Reference pack for the dynamic pricing
	public static final StoreProduct REF_PACK = new StoreProduct(REF_PACK_ID, "Ref Pack",
			"com.zensarel.game.za2p.onedolar", "cash_1.png", 0.99f, 10 * 1000, 0, 10, 0);

	/**
	 * Catalog order used by findById's linear scan; daily packs come first in each currency group.
	 */
	public static Array<StoreProduct> products;

	static
	{
		products = new Array<StoreProduct>();
		products.addAll(DAILY_COIN, COIN_PACK_1, COIN_PACK_2, COIN_PACK_3, COIN_PACK_4, COIN_PACK_5, DAILY_CASH,
				CASH_PACK_1, CASH_PACK_2, CASH_PACK_3, CASH_PACK_4, CASH_PACK_5);
	}

	/**
	 * Default price, used for getPriceText until applyPrice supplies a store price and as the base
	 * of the offer calculation.
	 */
	private float price;
	private int baseCoins;
	private int coinBonusPercent;
	private int baseCash;
	private int cashBonusPercent;

	/**
	 * Set to -1 by the nine-argument constructor, which isCapped treats as no cap.
	 */
	private int maxOwned;
	/**
	 * purchaseLimit and rewardAmount are set only by setRewardAndLimit and default to 0, which
	 * keeps isLimited false.
	 */
	private int purchaseLimit;
	private int rewardAmount;
	private final int productId;
	private final String name;
	private final String storeId;
	private final String iconFileName;
	/**
	 * bonusPercent and valuePercent are outputs of recalculateDeal and are reset to 0 on each run.
	 */
	private int bonusPercent;
	private int valuePercent;
	private boolean useDynamicPrice;
	private String offerText;
	private String unit;
	private String currencySymbol;
	/**
	 * Store price in millionths of the currency unit; priceAmount is this divided by 1e6.
	 */
	private long priceMicros;
	private double priceAmount;
	private String priceText;

	private StoreProduct(int productId, String name, String storeId, String iconFileName, float price, int baseCoins,
			int coinBonusPercent, int baseCash, int cashBonusPercent)
	{
		// Delegates with maxOwned -1, so packs built this way are uncapped.
		this(productId, name, storeId, iconFileName, price, baseCoins, coinBonusPercent, baseCash, cashBonusPercent, -1);
	}

	private StoreProduct(int productId, String name, String storeId, String iconFileName, float price, int baseCoins,
			int coinBonusPercent, int baseCash, int cashBonusPercent, int maxOwned)
	{
		this.productId = productId;
		this.name = name;
		this.storeId = storeId;
		this.iconFileName = iconFileName;
		this.price = price;
		this.baseCoins = baseCoins;
		this.coinBonusPercent = coinBonusPercent;
		this.baseCash = baseCash;
		this.cashBonusPercent = cashBonusPercent;
		this.maxOwned = maxOwned;
	}

	/**
	 * Rounds the absolute value to the nearest multiple of 10 when value is at most 200, otherwise
	 * to a multiple of 25. For example, 137 becomes 140 and 238 becomes 250.
	 */
	private int roundToStep(float value)
	{
		int stepSize = value <= 200 ? 10 : 25;

		return MathUtils.round(Math.abs(value) / stepSize) * stepSize;
	}

	/**
	 * For example, 5 becomes 5000.
	 */
	public static int thousandsToUnits(int amount)
	{
		return amount * 1000;
	}

	/**
	 * Integer division, so 57 becomes 5.
	 */
	public static int unitsToTens(int amount)
	{
		return amount / 10;
	}

	/**
	 * For example, 20001 becomes 21.
	 */
	public static int unitsToThousandsRoundUp(int amount)
	{
		return (int) Math.ceil(amount / 1000f);
	}

	/**
	 * Sets offerText, bonusPercent and valuePercent from the ratio between this pack's store price
	 * and REF_PACK's store price. A pack with a default-price-level reward at least its listed
	 * bonus gets an offer.
	 */
	private void recalculateDeal()
	{
		offerText = null;
		valuePercent = 0;
		bonusPercent = 0;
		if (!useDynamicPrice)
		{
			return;
		}
		StoreProduct reference = REF_PACK;
		double refPrice = reference.getPriceAmount();
		if (refPrice <= 0)
		{
			return;
		}
		// Total reward including bonuses, divided by the base reward below to get the bonus ratio.
		final int probedReward = getCoinsWithBonus() + getCashWithBonus();
		final float price = MathUtils.ceil(getPrice());
		final double refPriceDiff = priceAmount / refPrice;
		final double refNewPrice = price / refPriceDiff;
		final int baseVal = getBaseCoins() + getBaseCash();
		// For example, for COIN_PACK_2 the store price is 4.99 and the reference 0.99. price is 5,
		// refPriceDiff ≈ 5.0404 and refNewPrice ≈ 0.992. The bonus term is
		// (0.992*55000/50000-1)*100 ≈ 9.12, which rounds to 10; vPercent ≈ -0.8 rounds to 0.
		final int bonusValue = roundToStep((float) ((refNewPrice * probedReward / baseVal - 1.0D) * 100));
		final int vPercent = roundToStep((float) ((refNewPrice - 1.0D) * 100));
		final double offerPriceD = price * refPrice;
		// The offer is kept only when the rounded bonus reaches the pack's listed bonus. In the
		// example, 10 >= 10, so bonusPercent becomes 10 and offerText becomes formatPrice(5*0.99)
		// = "4.95".
		if (bonusValue < getCoinBonusPercent() + getCashBonusPercent())
		{
			bonusPercent = 0;
			valuePercent = 0;
		}
		else
		{
			bonusPercent = bonusValue;
			valuePercent = vPercent;
			offerText = formatPrice(offerPriceD);
		}
	}

	// Collects the non-digit characters before the amount; if the text starts with a digit, reads it from the end
	private String extractCurrencySymbol(String str)
	{
		StringBuilder symbol = new StringBuilder();
		boolean lastWasDigit = false;
		// Whitespace is stripped first, so "1,99 €" is scanned as "1,99€".
		String standardString = str.replaceAll("\\s", "");
		boolean tryLeftToRight = true;
		int length = standardString.length();

		for (int i = 0; i < length; i++)
		{
			boolean isDigit = false;
			char character = standardString.charAt(tryLeftToRight ? i : length - i - 1);
			String aChar = String.valueOf(character);
			if (aChar.trim().length() > 0)
			{
				try
				{
					// A single character counts as a digit when Integer.parseInt accepts it.
					Integer.parseInt(aChar);
					isDigit = true;
				}
				catch (Exception e)
				{
				}
				if (!isDigit)
				{
					symbol.append(aChar);
					// Despite its name, this flag records that a symbol character was collected,
					// so the next digit ends the scan. For example, "$1.99" gives "$".
					lastWasDigit = true;
				}
				else if (!tryLeftToRight || lastWasDigit)
				{
					// Reached when a digit follows collected symbol characters, or on any digit
					// during the backward pass. "1.99" with no symbol therefore yields "".
					break;
				}
				else
				{
					tryLeftToRight = false;
					lastWasDigit = false;
					symbol.setLength(0);
					// A leading digit restarts the scan from the end; -1 becomes 0 after the loop
					// increment. For example, "1,99€" gives "€".
					i = -1;
				}
			}
		}

		return symbol.toString();
	}

	private String getPriceText()
	{
		// Before applyPrice, falls back to the default float, for example "4.99".
		return priceText != null ? priceText : String.valueOf(getPrice());
	}

	/**
	 * Skips null entries and returns null when no product has the id.
	 */
	public static StoreProduct findById(int productId)
	{
		StoreProduct packInfo;
		for (int i = 0; i < products.size; i++)
		{
			packInfo = products.get(i);
			if (packInfo == null)
			{
				continue;
			}
			if (packInfo.getProductId() == productId) return packInfo;
		}
		return null;
	}

	public long getPriceMicros()
	{
		return priceMicros;
	}

	public int getCashWithBonus()
	{
		// The result is truncated toward zero; for example, CASH_PACK_3 gives 100*1.2 = 120.
		return (int) (getBaseCash() * (1.0D + getCashBonusPercent() / 100.0D));
	}

	public int getCoinsWithBonus()
	{
		return (int) (getBaseCoins() * (1.0D + getCoinBonusPercent() / 100.0D));
	}

	/**
	 * For a limited pack, shows the total over all days (rewardAmount*purchaseLimit) with the day
	 * count. Otherwise it shows the bonus coin amount, or the cash amount when there are no coins.
	 */
	public String getLabel()
	{
		String rewardAmountStr = isLimited() ? TextHelper.format("%s %s",
				MiscUtils.formatNumber(rewardAmount * purchaseLimit),
				TextHelper.format(GameTexts.inDaysFormat, purchaseLimit)) : MiscUtils.formatNumber(getCoinsWithBonus() > 0 ? getCoinsWithBonus() : getCashWithBonus());
		return TextHelper.format(
				GameTexts.xFormat,
				rewardAmountStr);
	}

	public String getRemainingText()
	{
		if (isLimited())
		{
			int hasUpgraded = ZombieAgeDataSave.getInstance().getUpgrade2(this);
			// getUpgrade2 holds days remaining, so with a limit of 7 and 6 remaining this shows
			// "(1/7)".
			return TextHelper.format("(%d/%d)", purchaseLimit - hasUpgraded, purchaseLimit);
		}
		else
		{
			return "";
		}
	}

	public String getStatusText()
	{
		if (isLimited())
		{
			boolean canBuy = isBuyable();
			if (canBuy)
			{
				// While no days remain, the pack is buyable again and shows the daily reward.
				// Otherwise it shows getUpgrade2 as days left.
				return TextHelper.format(GameTexts.cashPerDayFormat, MiscUtils.formatNumber(rewardAmount));
			}
			else
			{
				int daysLeft = ZombieAgeDataSave.getInstance().getUpgrade2(this);
				return TextHelper.format(GameTexts.daysLeftFormat, MiscUtils.formatNumber(daysLeft));
			}
		}
		else
		{
			return "";
		}
	}

	public String getOwnedText()
	{
		// Shows owned copies against maxOwned, for example "1/1" for a bought daily pack.
		return TextHelper.format(GameTexts.chancesFormat,
				TextHelper.format("%d/%d", ZombieAgeDataSave.getInstance().getUpgrade1(this), maxOwned));
	}

	public int getOwnedCount()
	{
		// Reward stored by purchase or refundOne and not yet paid out by redeem.
		return ZombieAgeDataSave.getInstance().getUpgrade3(this);
	}

	public boolean isSubscription()
	{
		return false;
	}

	public boolean isCapped()
	{
		// Among the predefined packs, only DAILY_COIN and DAILY_CASH have maxOwned above 0.
		return maxOwned > 0;
	}

	public boolean isLimited()
	{
		return purchaseLimit > 0;
	}

	/**
	 * Both string arguments must be non-null, because they are used without checks. For example,
	 * micros 4990000 give priceAmount 4.99 and priceText "4.99", and code "USD" gives unit "usd ".
	 */
	public void applyPrice(String originalPrice, long priceMicros, String recommendedCurrencyCode)
	{
		this.priceMicros = priceMicros;
		this.priceAmount = priceMicros / 1e6;
		this.priceText = formatPrice(priceAmount);
		this.currencySymbol = extractCurrencySymbol(originalPrice);
		this.unit = recommendedCurrencyCode.toLowerCase() + " ";

		// Reads REF_PACK's priceAmount, so packs priced before REF_PACK get no offer until
		// applyPrice runs again.
		recalculateDeal();
	}

	public void redeem()
	{
		int amount = getOwnedCount();
		if (amount > 0)
		{
			// The stored amount is zeroed before the cash is added through GameData.
			ZombieAgeDataSave.getInstance().setUpgrade3(this, 0);
			GameData.getInstance().addCash(amount);
		}
	}

	public void refundOne()
	{
		ZombieAgeDataSave dataSave = ZombieAgeDataSave.getInstance();
		// Clears the owned count. Positive remaining days are replaced by -1 and one day's reward
		// is stored; otherwise the pending reward is cleared.
		dataSave.setUpgrade1(this, 0);
		int hasUpgraded = dataSave.getUpgrade2(this);
		if (hasUpgraded > 0)
		{
			dataSave.setUpgrade2(this, -1);
			dataSave.setUpgrade3(this, rewardAmount);
		}
		else
		{
			dataSave.setUpgrade3(this, 0);
		}
	}

	public void purchase()
	{
		ZombieAgeDataSave dataSave = ZombieAgeDataSave.getInstance();
		int currentCount = dataSave.getUpgrade0(this);
		// The purchase count always rises; the capped and limited branches can both apply.
		dataSave.setUpgrade0(this, currentCount + 1);
		if (isCapped())
		{
			currentCount = dataSave.getUpgrade1(this);
			dataSave.setUpgrade1(this, currentCount + 1);
		}
		if (isLimited())
		{
			// With a limit of 7, this stores 6 remaining days and one day's reward, so isBuyable
			// stays false until getUpgrade2 drops to 0.
			dataSave.setUpgrade2(this, purchaseLimit - 1);
			dataSave.setUpgrade3(this, rewardAmount);
		}
	}

	/**
	 * Returns this so the static catalog can chain it after the constructor.
	 */
	public StoreProduct setUseDynamicPrice(boolean useDynamicPrice)
	{
		this.useDynamicPrice = useDynamicPrice;
		return this;
	}

	public StoreProduct setRewardAndLimit(int rewardAmount, int purchaseLimit)
	{
		this.rewardAmount = rewardAmount;
		this.purchaseLimit = purchaseLimit;
		return this;
	}

	/**
	 * Cash is counted in tens and coins in thousands rounded up, then in tens. For example,
	 * CASH_PACK_2 gives 5 and COIN_PACK_3 gives 100/10 = 10.
	 */
	public int getTotalBaseValue()
	{
		return unitsToTens(getBaseCash()) + unitsToTens(unitsToThousandsRoundUp(getBaseCoins()));
	}

	protected String combineText(String currencySymbol, String price)
	{
		return currencySymbol + "" + price;
	}

	public void updateLabels(TwoTextLabel mainPriceLabel, TwoTextLabel smallPriceLabel)
	{
		// The main label always shows the store or default price. The small label appears only
		// when recalculateDeal produced offerText.
		mainPriceLabel.setTexts(getCurrencySymbol(), getPriceText(), getUnit());
		if (smallPriceLabel != null)
		{
			if (offerText != null && offerText.length() > 0)
			{
				smallPriceLabel.setVisible(true);
				smallPriceLabel.setTexts(getCurrencySymbol(), offerText, getUnit());
			}
			else
			{
				smallPriceLabel.setVisible(false);
			}
		}
	}

	public boolean isBuyableOnce()
	{
		// True only for buyable packs without a day limit.
		return isBuyable() && !isLimited();
	}

	public boolean isBuyable()
	{
		// Capped packs depend on the owned count. Other packs are buyable while no limited days
		// remain, so a pack with no limit is always buyable while getUpgrade2 is 0 or less.
		if (this.isCapped())
		{
			return ZombieAgeDataSave.getInstance().getUpgrade1(this) < maxOwned;
		}
		return ZombieAgeDataSave.getInstance().getUpgrade2(this) <= 0;
	}

	protected String formatPrice(double price)
	{
		// A US-locale formatter always uses "." for decimals and "," for grouping, whatever the
		// device locale.
		java.text.DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

		if (price < 1)
		{
			// Below 1, up to two decimals are shown, so 0.99 gives "0.99" and 0.5 gives "0.5";
			// from 1, exactly two are shown, so 5 gives "5.00".
			formatter.applyPattern("###,###,###,###.##");
		}
		else
		{
			formatter.applyPattern("###,###,###,###.00");
		}
		String priceText = formatter.format(price);
		// From 1000 the decimals are cut off, so 1234.5 gives "1,234".
		if (price >= 1000 && priceText.indexOf('.') > 0)
		{
			priceText = priceText.substring(0, priceText.indexOf('.'));
		}
		return priceText;
	}

	public int getCashBonusPercent()
	{
		return cashBonusPercent;
	}

	public int getCoinBonusPercent()
	{
		return coinBonusPercent;
	}

	public int getBaseCash()
	{
		return baseCash;
	}

	public int getBaseCoins()
	{
		return baseCoins;
	}

	protected String getUnit()
	{
		// Defaults to "$" until applyPrice sets a lower-case currency code.
		return unit == null ? "$" : unit;
	}

	protected String getCurrencySymbol()
	{
		return currencySymbol == null ? "$" : currencySymbol;
	}

	public int getBonusPercent()
	{
		return bonusPercent;
	}

	public int getProductId()
	{
		return productId;
	}

	public String getIconFileName()
	{
		return iconFileName;
	}

	public String getName()
	{
		return name;
	}

	public double getPriceAmount()
	{
		return priceAmount;
	}

	public int getValuePercent()
	{
		return valuePercent;
	}

	public String getStoreId()
	{
		return storeId;
	}

	public float getPrice()
	{
		return price;
	}

	/**
	 * The default price rounded up to whole units, e.g. 4.99 gives 5.
	 */
	public int getPriceLevel()
	{
		return MathUtils.ceil(getPrice());
	}

	public int getTimesPurchased()
	{
		// Incremented on each purchase.
		return ZombieAgeDataSave.getInstance().getUpgrade0(this);
	}

}
