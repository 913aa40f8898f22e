/*
 * Keeps one shared MediaPlayer per sound effect in static fields, each created by init from the
 * raw resource of the matching name. init must run before any field is played; MainActivity calls
 * it in onCreate.
 */
package com.selnovo.game.db;

import android.content.Context;
import android.media.MediaPlayer;

import jp.myem.lib.Util;

/**
 * 効果音
 *
 */
public class Sound {
	public static MediaPlayer ekibenSold;
	public static MediaPlayer cookSonomama;
	public static MediaPlayer cookCollaboRice;
	public static MediaPlayer cookYakuItameru;
	public static MediaPlayer cookNikomu;
	public static MediaPlayer cookAgeru;
	public static MediaPlayer cookMusu;
	public static MediaPlayer closeTouch;

	public static void init(Context ctx) {
		ekibenSold = create(ctx, "sound_ekiben_sold");
		cookSonomama = create(ctx, "sound_cook_sonomama");
		cookCollaboRice = create(ctx, "sound_cook_collabo_rice");
		cookYakuItameru = create(ctx, "sound_cook_yaku_itameru");
		cookNikomu = create(ctx, "sound_cook_nikomu");
		cookAgeru = create(ctx, "sound_cook_ageru");
		cookMusu = create(ctx, "sound_cook_musu");
		closeTouch = create(ctx, "sound_close_touch");
	}

	private static MediaPlayer create(Context ctx, String name) {
		// The raw resource id is looked up by name at run time; MediaPlayer.create returns null if
		// the player cannot be created, which leaves that field null.
		return MediaPlayer.create(ctx, Util.getId(ctx, name, "raw"));
	}
}
