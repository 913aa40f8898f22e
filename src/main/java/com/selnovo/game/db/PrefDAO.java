/*
 * Reads and writes the save data in one private SharedPreferences file named save, one key per
 * value: a selling slot per product type and slot index, the money, owned zakka, created ekiben
 * and ingredient stock. Every setter commits through apply, so later reads in the same process see
 * the new value at once while the disk write runs in the background. A missing key falls back to a
 * default: -1 for an empty slot, 0 for money and stock, false for the flags.
 */
package com.selnovo.game.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * セーブデータ(SharedPreferences)
 *
 */
public class PrefDAO {
	private static final String PREF_NAME = "save";

	private static SharedPreferences getPref(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// 販売中の商品: 置いた時刻(ms) * 1000 + 商品ID、空きは-1
	private static long getSaling(Context ctx, String type, int slot) {
		// The key is saling_<type>_<slot>, e.g. type hot and slot 8 give saling_hot_8. A product
		// with id 5 placed at 2,000 ms is stored as 2,000 * 1000 + 5 = 2,000,005, so ids must stay
		// below 1000 to be recovered from the low three digits.
		return getPref(ctx).getLong("saling_" + type + "_" + slot, -1);
	}

	private static void setSaling(Context ctx, String type, int slot, long value) {
		getPref(ctx).edit().putLong("saling_" + type + "_" + slot, value).apply();
	}

	public static long getSalingInstant(Context ctx, int slot) {
		return getSaling(ctx, "instant", slot);
	}

	public static void setSalingInstant(Context ctx, int slot, long value) {
		setSaling(ctx, "instant", slot, value);
	}

	public static long getSalingDrink(Context ctx, int slot) {
		return getSaling(ctx, "drink", slot);
	}

	public static void setSalingDrink(Context ctx, int slot, long value) {
		setSaling(ctx, "drink", slot, value);
	}

	public static long getSalingHot(Context ctx, int slot) {
		return getSaling(ctx, "hot", slot);
	}

	public static void setSalingHot(Context ctx, int slot, long value) {
		setSaling(ctx, "hot", slot, value);
	}

	public static long getSalingBento(Context ctx, int slot) {
		return getSaling(ctx, "bento", slot);
	}

	public static void setSalingBento(Context ctx, int slot, long value) {
		setSaling(ctx, "bento", slot, value);
	}

	public static long getSalingSnack(Context ctx, int slot) {
		return getSaling(ctx, "snack", slot);
	}

	public static void setSalingSnack(Context ctx, int slot, long value) {
		setSaling(ctx, "snack", slot, value);
	}

	// 所持金
	public static int getMoney(Context ctx) {
		return getPref(ctx).getInt("money", 0);
	}

	public static void setMoney(Context ctx, int money) {
		getPref(ctx).edit().putInt("money", money).apply();
	}

	// 雑貨と製作済み商品はゲームの他の部分が設定する
	public static boolean hasZakka(Context ctx, int id) {
		return getPref(ctx).getBoolean("zakka_" + id, false);
	}

	public static boolean isEkibenCreated(Context ctx, int id) {
		return getPref(ctx).getBoolean("ekiben_created_" + id, false);
	}

	// 食材の在庫
	public static int getSyokuzaiAmount(Context ctx, int id) {
		return getPref(ctx).getInt("syokuzai_" + id, 0);
	}

	public static void setSyokuzaiAmount(Context ctx, int id, int amount) {
		getPref(ctx).edit().putInt("syokuzai_" + id, amount).apply();
	}
}
