/*
 * Scales layouts designed for a 640 x 960 screen to the real display. x values scale by the
 * display width and y values by the height, each on its own, so the design can stretch to a
 * different aspect ratio. The size, position and bitmap helpers all use these conversions; the
 * other helpers look up resource ids by name and format money amounts.
 */
package jp.myem.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * 画面の640 x 960単位を表示サイズに合わせる
 *
 */
public class Util {
	private static final float WIDTH = 640f;
	private static final float HEIGHT = 960f;

	private static int getDisplayX(Context ctx, int x) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// e.g. on a display 1080 pixels wide, 640 becomes 1080 and 320 becomes 320 * 1080 / 640 =
		// 540; the cast drops any fraction.
		return (int)(x * dm.widthPixels / WIDTH);
	}

	public static int getDisplayY(Context ctx, int y) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return (int)(y * dm.heightPixels / HEIGHT);
	}

	/**
	 * ビューのサイズ設定
	 */
	public static void setImageSize(Context ctx, View view, int w, int h) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = getDisplayX(ctx, w);
		lp.height = getDisplayY(ctx, h);
		view.setLayoutParams(lp);
	}

	/**
	 * ビューの位置設定(FrameLayout内のマージン)
	 */
	public static void setPosition(Context ctx, View view, int x, int y) {
		// The view's layout params must be MarginLayoutParams, or this cast throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		lp.leftMargin = getDisplayX(ctx, x);
		lp.topMargin = getDisplayY(ctx, y);
		view.setLayoutParams(lp);
	}

	/**
	 * 表示サイズに合わせた画像のコピー
	 */
	public static Bitmap setBitmapSize(Context ctx, Bitmap bitmap, int w, int h) {
		// Returns a new scaled bitmap, with filtering turned on for smoother scaling.
		return Bitmap.createScaledBitmap(bitmap, getDisplayX(ctx, w), getDisplayY(ctx, h), true);
	}

	/**
	 * 名前からリソースID取得
	 */
	public static int getId(Context ctx, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getDrawableId(Context ctx, String name) {
		return getId(ctx, name, "drawable");
	}

	/**
	 * 3桁区切り
	 */
	public static String toMoneyFormat(int money) {
		// Locale.US fixes the separator as a comma whatever the device locale, e.g. 1234567
		// becomes 1,234,567.
		return String.format(Locale.US, "%,d", money);
	}
}
