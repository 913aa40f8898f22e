/*
 * Runs the shop's top screen: setup inflates the layout, starts looping background music, decodes
 * and places the background, money display, product slot views and make button, then hands input
 * to a ShopTopViewController. Saved slot contents come from PrefDAO, where -1 marks an empty slot
 * and any other key packs a millisecond time (key / 1000) with a product number in its low digits.
 * A Timer ticks every 1500 ms and reaches checkSaleTime on the handler's thread through onTick.
 * Each check sells up to three items whose time has run out: it adds their prices to saved money,
 * clears their slots, plays a short coin animation, then redraws the slots and money. setupTimer
 * runs in setup and onResume, and releaseTimer in onPause and destroy; mBitmapList caches decoded
 * bitmaps by drawable id.
 */
package com.selnovo.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.shop.ShopTopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 店舗トップ画面
 *
 */
public class ShopTopView extends ViewBase{
	private MediaPlayer mBgm;
	private ControllerBase mController;
	/**
	 * Created with the thread that builds this view; timer callbacks post through it so every view
	 * change runs on that thread.
	 */
	private Handler mHandler = new Handler();
	/** タイマー **/
	private Timer mTimer;

	/** おいているお弁当の最大数 **/
	private final int mInstantMax = 9;
	/**
	 * Drink and hot have 9 slots each, placed as three rows of three in setup. Bento and snack
	 * have 6 slots each, in one row. The loops in setupEkiben and getSalableList run to these
	 * counts.
	 */
	private final int mDrinkMax = 9;
	private final int mHotMax = 9;
	private final int mBentoMax = 6;
	private final int mSnackMax = 6;

	/**
	 * While true, ticks that are already queued return without checking sales.
	 */
	public boolean isPause = false;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		// Kept in base-class fields because setupEkiben, setupMoney and checkSaleTime read
		// mActivity and mContainer later.
		this.mActivity = act;
		this.mParent = parent;
		this.mContainer = container;

		View.inflate(act, _layout("shop_top"), container);
		final Resources res = act.getResources();

		// BGM再生
		mBgm = MediaPlayer.create(act, _raw("sound_bgm_yatai"));
		// If MediaPlayer.create failed it returned null, and the exception here is swallowed;
		// onResume, onPause and destroy then skip the player because they check for null.
		try {
			mBgm.setLooping(true);
			mBgm.start();
		} catch (Exception e) {}

		// 背景
		{
			// 画像取得
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			// Decoded and cached first because the three money icons below and every sale coin in
			// checkSaleTime take this bitmap from mBitmapList.
			Bitmap bitmap = BitmapFactory.decodeResource(res, _drawable("icon_money"));
			mBitmapList.put(_drawable("icon_money"), bitmap);
			// 画像取得
			BitmapFactory.Options options1 = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel and has no alpha, which halves the memory of the
			// full-screen background.
			options1.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap shopbg = BitmapFactory.decodeResource(res, _drawable("shop_bg"), options1);
			mBitmapList.put(_drawable("shop_bg"), shopbg);
			// 画像設定
			ImageView bg = (ImageView)act.findViewById(_id("shop_top_background"));
			bg.setImageBitmap(Util.setBitmapSize(act, shopbg, 640, 960));
			mImageViewList.add(bg);
		}

		// 所持金表示
		// コインの背景
		{
			Bitmap bitmap = BitmapFactory.decodeResource(res, _drawable("icon_point"));
			mBitmapList.put(_drawable("icon_point"), bitmap);
			ImageView iv = (ImageView)act.findViewById(_id("money_background"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			Util.setImageSize(act, iv, 321, 72);
			Util.setPosition(act, iv, 320, 5);

			// All three coin icons share the one cached bitmap and are offset slightly, at
			// (320,35), (300,25) and (320,15), so they appear stacked.
			Bitmap moneyMark = mBitmapList.get(_drawable("icon_money"));
			ImageView view = (ImageView)act.findViewById(_id("money_icon_1"));
			view.setImageBitmap(moneyMark);
			mImageViewList.add(view);
			Util.setImageSize(act, view, 79, 34);
			Util.setPosition(act, view, 320, 35);

			moneyMark = mBitmapList.get(_drawable("icon_money"));
			view = (ImageView)act.findViewById(_id("money_icon_2"));
			view.setImageBitmap(moneyMark);
			mImageViewList.add(view);
			Util.setImageSize(act, view, 79, 34);
			Util.setPosition(act, view, 300, 25);

			moneyMark = mBitmapList.get(_drawable("icon_money"));
			view = (ImageView)act.findViewById(_id("money_icon_3"));
			view.setImageBitmap(moneyMark);
			mImageViewList.add(view);
			Util.setImageSize(act, view, 79, 34);
			Util.setPosition(act, view, 320, 15);

			View label = act.findViewById(_id("money_label"));
			Util.setImageSize(act, label, 280, 60);
			Util.setPosition(act, label, 330, 10);
			// Runs after the label has been sized, so the saved amount is filled into a view that
			// already exists.
			setupMoney();
		}

		// 売れるお弁当表示
		// 即売
		{
			int size = res.getInteger(_integer("INSTANT_SELL_SIZE"));
			// Slot size grows with the resource value. For example, a size of 20 gives 100 by 68.
			int width = (int)(5.0f * size);
			int height = (int)(3.4f * size);

			// Instant slots 1-3 sit at y 160, slots 4-6 at y 230 and slots 7-9 at y 90, at x 20,
			// 90 and 160. checkSaleTime repeats these positions, 20 higher, for the coins.
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "instant_" + String.valueOf(i + 1), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 70 + 20, 160);
			}
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "instant_" + String.valueOf(i + 4), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 70 + 20, 230);
			}
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "instant_" + String.valueOf(i + 7), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 70 + 20, 90);
			}
		}
		// ドリンク
		{
			int size = res.getInteger(_integer("DRINK_SELL_SIZE"));
			int width = (int)(5.0f * size);
			int height = (int)(3.4f * size);

			// Drink slots use the same three-row order as the instant slots, with columns at x
			// 265, 315 and 365.
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "drink_" + String.valueOf(i + 1), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 50 + 265, 265);
			}
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "drink_" + String.valueOf(i + 4), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 50 + 265, 355);
			}
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "drink_" + String.valueOf(i + 7), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 50 + 265, 175);
			}
		}
		// ホット
		{
			int size = res.getInteger(_integer("HOT_SELL_SIZE"));
			int width = (int)(5.0f * size);
			int height = (int)(3.4f * size);

			// Hot slots mirror the drink layout, with columns starting at x 455.
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "hot_" + String.valueOf(i + 1), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 50 + 455, 265);
			}
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "hot_" + String.valueOf(i + 4), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 50 + 455, 355);
			}
			for (int i = 0; i < 3; i++) {
				int resId = Util.getId(mActivity, "hot_" + String.valueOf(i + 7), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 50 + 455, 175);
			}
		}
		// お弁当
		{
			int size = res.getInteger(_integer("BENTO_SELL_SIZE"));
			int width = (int)(5.0f * size);
			int height = (int)(3.4f * size);

			// Bento slots form one row at y 470 with x running from 20 to 520 in steps of 100.
			// Snacks use the same row pattern at y 580.
			for (int i = 0; i < mBentoMax; i++) {
				int resId = Util.getId(mActivity, "bento_" + String.valueOf(i + 1), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 100 + 20, 470);
			}
		}
		// おやつ
		{
			int size = res.getInteger(_integer("SNACK_SELL_SIZE"));
			int width = (int)(5.0f * size);
			int height = (int)(3.4f * size);

			for (int i = 0; i < mSnackMax; i++) {
				int resId = Util.getId(mActivity, "snack_" + String.valueOf(i + 1), "id");
				ImageView view = (ImageView)act.findViewById(resId);
				Util.setImageSize(act, view, width, height);
				Util.setPosition(act, view, i * 100 + 20, 580);
			}
		}

		// 作るボタンの表示
		{
			Bitmap bitmap = BitmapFactory.decodeResource(res, _drawable("btn_ekibenmakes"));
			mBitmapList.put(_drawable("btn_ekibenmakes"), bitmap);

			ImageView iv = (ImageView)act.findViewById(_id("make_button"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			Util.setImageSize(act, iv, 350, 80);
			Util.setPosition(act, iv, 145, 680);
		}

		// コントローラ設定
		mController = new ShopTopViewController();
		// Created only after every view exists; destroy releases it.
		mController.setup(act, parent, this);

		// お弁当売れ残り表示
		setupEkiben();

		// タイマー設定
		setupTimer();
	}

	@Override
	public void onResume() {
		// Slots are redrawn from saved state, so the screen shows whatever PrefDAO holds on
		// return.
		super.onResume();
		// お弁当売れ残り表示
		setupEkiben();
		try {
			if (mBgm != null) {
				try {
					// A player from MediaPlayer.create is already prepared, so prepare throws
					// IllegalStateException here. That exception is swallowed, and start then
					// resumes the paused music.
					mBgm.prepare();
				} catch (Exception e) {}
				mBgm.start();
			}
		} catch(Exception e) {}
		// タイマー設定
		setupTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (mBgm != null) {
				mBgm.pause();
			}
		} catch(Exception e) {}

		// タイマー解放
		releaseTimer();
	}

	@Override
	public void destroy() {
		// Once mDestroyed is set, a second call does nothing.
		if (mDestroyed) {
			return;
		}

		if(mController != null) {
			mController.destroy();
			mController = null;
		}

		// タイマー解放
		releaseTimer();

		try {
			if (mBgm != null) {
				// The player is reset and released to free its native resources, and the field is
				// nulled so onResume and onPause skip it afterwards.
				mBgm.reset();
				mBgm.release();
				mBgm = null;
			}
		} catch (Exception e) {}
		super.destroy();
	}

	/**
	 * お弁当の設定
	 */
	public void setupEkiben() {
		// 即売
		for (int i = 0; i < mInstantMax; i++) {
			// A key of -1 means the slot is empty, and its image is cleared.
			long key = PrefDAO.getSalingInstant(mActivity, i);
			int resId = Util.getId(mActivity, "instant_" + String.valueOf(i + 1), "id");
			ImageView view = (ImageView)mActivity.findViewById(resId);
			if (key == -1) {
				view.setImageDrawable(null);
			} else {
				// The last three digits choose the image. For example, a key ending in 042 loads
				// ekiben_42.
				int id = (int)(key % 1000);
				int drawableId = Util.getDrawableId(mActivity, "ekiben_" + String.valueOf(id));
				// Each drawable is decoded once and then reused across slots, categories and later
				// refreshes.
				Bitmap bitmap = mBitmapList.get(drawableId, null);
				if(bitmap == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Downsampled and decoded with a small preferred config to keep the many slot
					// images light in memory.
					options.inSampleSize = 3;
			    	options.inPreferredConfig = Bitmap.Config.ALPHA_8;
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), drawableId, options);
					mBitmapList.put(drawableId, bitmap);
				}
				view.setImageBitmap(bitmap);
			}
		}
		// ドリンク
		for (int i = 0; i < mDrinkMax; i++) {
			// Drink slots follow the same key handling as the instant loop, for views drink_1 to
			// drink_9.
			long key = PrefDAO.getSalingDrink(mActivity, i);
			int resId = Util.getId(mActivity, "drink_" + String.valueOf(i + 1), "id");
			ImageView view = (ImageView)mActivity.findViewById(resId);
			if (key == -1) {
				view.setImageDrawable(null);
			} else {
				int id = (int)(key % 1000);
				int drawableId = Util.getDrawableId(mActivity, "ekiben_" + String.valueOf(id));
				Bitmap bitmap = mBitmapList.get(drawableId, null);
				if(bitmap == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 3;
			    	options.inPreferredConfig = Bitmap.Config.ALPHA_8;
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), drawableId, options);
					mBitmapList.put(drawableId, bitmap);
				}
				view.setImageBitmap(bitmap);
			}
		}
		// ホット
		for (int i = 0; i < mHotMax; i++) {
			// Hot slots use the same handling for views hot_1 to hot_9.
			long key = PrefDAO.getSalingHot(mActivity, i);
			int resId = Util.getId(mActivity, "hot_" + String.valueOf(i + 1), "id");
			ImageView view = (ImageView)mActivity.findViewById(resId);
			if (key == -1) {
				view.setImageDrawable(null);
			} else {
				int id = (int)(key % 1000);
				int drawableId = Util.getDrawableId(mActivity, "ekiben_" + String.valueOf(id));
				Bitmap bitmap = mBitmapList.get(drawableId, null);
				if(bitmap == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 3;
			    	options.inPreferredConfig = Bitmap.Config.ALPHA_8;
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), drawableId, options);
					mBitmapList.put(drawableId, bitmap);
				}
				view.setImageBitmap(bitmap);
			}
		}
		// お弁当
		for (int i = 0; i < mBentoMax; i++) {
			// Bento slots use the same handling for views bento_1 to bento_6.
			long key = PrefDAO.getSalingBento(mActivity, i);
			int resId = Util.getId(mActivity, "bento_" + String.valueOf(i + 1), "id");
			ImageView view = (ImageView)mActivity.findViewById(resId);
			if (key == -1) {
				view.setImageDrawable(null);
			} else {
				int id = (int)(key % 1000);
				int drawableId = Util.getDrawableId(mActivity, "ekiben_" + String.valueOf(id));
				Bitmap bitmap = mBitmapList.get(drawableId, null);
				if(bitmap == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 3;
			    	options.inPreferredConfig = Bitmap.Config.ALPHA_8;
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), drawableId, options);
					mBitmapList.put(drawableId, bitmap);
				}
				view.setImageBitmap(bitmap);
			}
		}
		// おやつ
		for (int i = 0; i < mSnackMax; i++) {
			// Snack slots use the same handling for views snack_1 to snack_6.
			long key = PrefDAO.getSalingSnack(mActivity, i);
			int resId = Util.getId(mActivity, "snack_" + String.valueOf(i + 1), "id");
			ImageView view = (ImageView)mActivity.findViewById(resId);
			if (key == -1) {
				view.setImageDrawable(null);
			} else {
				int id = (int)(key % 1000);
				int drawableId = Util.getDrawableId(mActivity, "ekiben_" + String.valueOf(id));
				Bitmap bitmap = mBitmapList.get(drawableId, null);
				if(bitmap == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 3;
			    	options.inPreferredConfig = Bitmap.Config.ALPHA_8;
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), drawableId, options);
					mBitmapList.put(drawableId, bitmap);
				}
				view.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * お金の設定
	 */
	public void setupMoney() {
		final TextView label = (TextView)mActivity.findViewById(_id("money_label"));
		final int money = PrefDAO.getMoney(mActivity);
		// The saved money is formatted by Util.toMoneyFormat and followed by the yen suffix.
		label.setText(Util.toMoneyFormat(money) + " 円");
	}

	private void setupTimer() {
		// タイマー設定
		mTimer = new Timer();
		// The first run is after 1500 ms and then every 1500 ms. Each call replaces mTimer, so
		// releaseTimer must run before the next call to cancel the previous Timer.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own background thread, so the work is handed to
				// mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onTick();
					}
				});
			}
		}, 1500, 1500);
	}

	private void releaseTimer() {
		if(mTimer != null) {
			// Cancel stops future runs and purge drops the cancelled tasks. Runnables already
			// posted can still reach onTick, which is why onTick checks its flags.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * タイマーイベント
	 */
	private void onTick() {
		if (isPause || mDestroyed) {
			return;
		}

		// A second post puts the check one handler turn later. Because pause or destroy can happen
		// in between, the flags are checked again inside.
		mHandler.post(new Runnable() {
			public void run() {
				if (isPause || mDestroyed) {
					return;
				}
				// 売れたかチェック
				checkSaleTime();
			}
		});
	}

	/**
	 * 売れたかチェック
	 */
	private void checkSaleTime() {
		// 売れるお弁当の一覧を取得
		List<Integer> salableList = getSalableList();
		// With nothing expired there is no sound, no animation and no redraw.
		if (salableList.size() == 0) {
			return;
		}

		// ランダムに最大3個まで絞り込む
		while(true) {
			// Random entries are removed until three or fewer remain. For example, five eligible
			// items lead to two removals. The survivors keep list order: bento, hot, instant,
			// snack, drink.
			if (salableList.size() <= 3) {
				break;
			}
			int rand = new Random().nextInt(salableList.size());
			salableList.remove(rand);
		}

		// 処理を実行
		for (int i = 0; i < salableList.size(); i++) {
			final int id = salableList.get(i);
			// The id packs three parts. For example, 10207 decodes as type 10207/10000 = 1, slot
			// 10207%10000/100 = 2 and product 7.
			final int dataType = id / 10000;
			final int slotId = id % 10000 / 100;
			final int productId = id % 100;

			// お金を加算
			{
				// Money is read, increased and saved once per sold item, so three sales add three
				// prices in turn.
				int money = PrefDAO.getMoney(mActivity);
				// 価格取得
				ProductCSV p = ProductCSV.getInstance(mActivity);
				ProductCSV._Product d = p.get(productId);
				PrefDAO.setMoney(mActivity, (money + d.getPrice()));
			}
			// アニメーション
			final ImageView view = new ImageView(mActivity);
			final Bitmap moneyMark = mBitmapList.get(_drawable("icon_money"));
			// The current milliseconds plus the loop index make each coin's tag unique within a
			// batch, which lets the end listener find this exact view.
			final String tag = "coin" + String.valueOf((new Date()).getTime()) + String.valueOf(i);
			view.setImageBitmap(moneyMark);
			view.setTag(tag);
			mContainer.addView(view);
			Util.setImageSize(mActivity, view, 79, 34);

			// Type 1 is bento, 2 is hot, 3 is instant and 4 is snack. Any other value, including 5
			// from the drink loop, clears a drink slot. The slot is set to -1 before setupEkiben
			// redraws.
			switch(dataType) {
			case 1:	// お弁当
				PrefDAO.setSalingBento(mActivity, slotId, -1);
				Util.setPosition(mActivity, view, slotId * 100 + 20, 450);
				break;
			case 2:	// ホット
				PrefDAO.setSalingHot(mActivity, slotId, -1);
				// The coin sits 20 above the slot's row. Slots 3-5 and 6-8 take their column from
				// slotId % 3. For example, hot slot 7 gives x 505 and y 155.
				if (slotId < 3) {
					Util.setPosition(mActivity, view, slotId * 50 + 455, 245);
				} else if (slotId < 6) {
					Util.setPosition(mActivity, view, slotId % 3 * 50 + 455, 335);
				} else {
					Util.setPosition(mActivity, view, slotId % 3 * 50 + 455, 155);
				}
				break;
			case 3:	// 即売
				PrefDAO.setSalingInstant(mActivity, slotId, -1);
				if (slotId < 3) {
					Util.setPosition(mActivity, view, slotId * 70 + 20, 140);
				} else if (slotId < 6) {
					Util.setPosition(mActivity, view, slotId % 3 * 70 + 20, 210);
				} else {
					Util.setPosition(mActivity, view, slotId % 3 * 70 + 20, 70);
				}
				break;
			case 4:	// おやつ
				PrefDAO.setSalingSnack(mActivity, slotId, -1);
				Util.setPosition(mActivity, view, slotId * 100 + 20, 560);
				break;
			default:	// ドリンク
				PrefDAO.setSalingDrink(mActivity, slotId, -1);
				if (slotId < 3) {
					Util.setPosition(mActivity, view, slotId * 50 + 265, 245);
				} else if (slotId < 6) {
					Util.setPosition(mActivity, view, slotId % 3 * 50 + 265, 335);
				} else {
					Util.setPosition(mActivity, view, slotId % 3 * 50 + 265, 155);
				}
				break;
			}
			// The coin moves 20 units down from where it starts, over 800 ms.
			Animation a = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 20);
			a.setDuration(800);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal happens on a later handler turn. The coin is found by its tag, its
					// drawable is cleared, and it is removed only if the container and the view
					// still exist.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mContainer != null) {
								final ImageView moneyView = (ImageView)mContainer.findViewWithTag(tag);
								if(moneyView != null) {
									moneyView.setImageDrawable(null);
									mContainer.removeView(moneyView);
								}
							}
						}
					});
				}

			});
			view.startAnimation(a);
		}
		// 音再生
		Sound.ekibenSold.start();

		// お弁当の再設定
		setupEkiben();
		// The total is refreshed after all prices in the batch have been added.
		setupMoney();
	}

	/**
	 * 売れるお弁当のList生成
	 * @return お弁当List
	 */
	private List<Integer> getSalableList() {
		// Current time in ms. EKIBEN_SOLD_TIME is scaled by 1000 to compare against it. For
		// example, a value of 30 sells an item once more than 30000 ms have passed since key /
		// 1000.
		final long time = (new Date()).getTime();
		final Resources res = mActivity.getResources();
		final long saleTime = res.getInteger(_integer("EKIBEN_SOLD_TIME"));
		List<Integer> result = new ArrayList<Integer>();

		// お弁当チェック
		for (int i = 0; i < mBentoMax; i++) {
			long key = PrefDAO.getSalingBento(mActivity, i);
			if (key == -1) {
				continue;
			}
			long value = key / 1000;
			long diff = time - value;
			if (diff > saleTime * 1000) {
				// The type sits in the ten-thousands, the slot in the hundreds and product key %
				// 100 in the units. For example, bento slot 2 holding product 7 gives 10207.
				int id = i * 100 + 10000 + (int)(key % 100);
				result.add(id);
			}
		}

		// ホットチェック
		for (int i = 0; i < mHotMax; i++) {
			long key = PrefDAO.getSalingHot(mActivity, i);
			if (key == -1) {
				continue;
			}
			long value = key / 1000;
			long diff = time - value;
			if (diff > saleTime * 1000) {
				// Hot items take type 2, so checkSaleTime's case 2 clears them.
				int id = i * 100 + 20000 + (int)(key % 100);
				result.add(id);
			}
		}

		// 即売チェック
		for (int i = 0; i < mInstantMax; i++) {
			long key = PrefDAO.getSalingInstant(mActivity, i);
			if (key == -1) {
				continue;
			}
			long value = key / 1000;
			long diff = time - value;
			if (diff > saleTime * 1000) {
				// Instant items take type 3.
				int id = i * 100 + 30000 + (int)(key % 100);
				result.add(id);
			}
		}

		// おやつチェック
		for (int i = 0; i < mSnackMax; i++) {
			long key = PrefDAO.getSalingSnack(mActivity, i);
			if (key == -1) {
				continue;
			}
			long value = key / 1000;
			long diff = time - value;
			if (diff > saleTime * 1000) {
				// Snack items take type 4.
				int id = 40000 + i * 100 + (int)(key % 100);
				result.add(id);
			}
		}

		// ドリンクチェック
		for (int i = 0; i < mDrinkMax; i++) {
			long key = PrefDAO.getSalingDrink(mActivity, i);
			if (key == -1) {
				continue;
			}
			long value = key / 1000;
			long diff = time - value;
			if (diff > saleTime * 1000) {
				// Drink items take type 5, which checkSaleTime handles in its default branch.
				int id = 50000 + i * 100 + (int)(key % 100);
				result.add(id);
			}
		}
		return result;
	}
}
