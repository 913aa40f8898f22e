/*
 * Hosts the game. onCreate loads the sounds, places the banner view and sets up the ShopTopView in
 * its own container; the activity then acts as the IViewGroup that opens other screens in the
 * front container. Opening a screen pauses selling on the shop top. Closing one destroys it,
 * empties the container, resumes selling and redraws the shop top's ekiben and money. The
 * activity's pause, resume and destroy are passed on to the shop top.
 */
package com.sptatsujin.koubai;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.shop.ShopTopView;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 起動画面: 店舗トップを表示し、その上に画面を開閉する
 *
 */
public class MainActivity extends Activity implements IViewGroup {
	/** AdMobバナーの代わりの表示 **/
	private static View mAdmob;
	private ShopTopView mShopTopView;
	private ViewGroup mFrontContainer;
	/** setupがタイマーを始めるので、最初のonResumeは店舗トップに渡さない **/
	private boolean mShopTopResumable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Sound.init(this);
		mFrontContainer = (ViewGroup)findViewById(R.id.container_home_front_contents);
		mAdmob = findViewById(R.id.admob);
		// Sized 640 by 100 in the 640 x 960 design units, which Util scales to the display.
		Util.setImageSize(this, mAdmob, 640, 100);
		admobPosition(false);

		mShopTopView = new ShopTopView();
		mShopTopView.setup(this, this, (ViewGroup)findViewById(R.id.container_shop_top));
	}

	@Override
	public void openView(ViewBase view) {
		view.setup(this, this, mFrontContainer);
		// 隠れている間は売れない
		mShopTopView.isPause = true;
	}

	@Override
	public void closeView(ViewBase view) {
		view.destroy();
		// Removes every child of the front container, not only this view's own layout.
		mFrontContainer.removeAllViews();
		mShopTopView.isPause = false;
		mShopTopView.setupEkiben();
		mShopTopView.setupMoney();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mShopTopResumable) {
			mShopTopView.onResume();
		}
		mShopTopResumable = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mShopTopView.onPause();
	}

	@Override
	protected void onDestroy() {
		mShopTopView.destroy();
		super.onDestroy();
	}

	/**
	 * バナーを画面外へ移す(true)、下部に戻す(false)
	 */
	public static void admobPosition(boolean hide) {
		// A top margin of 960 puts the banner at the bottom edge of the 960-unit design height,
		// out of view, while 860 keeps its 100-unit height flush with the bottom. onCreate must
		// have set the static field first.
		Util.setPosition(mAdmob.getContext(), mAdmob, 0, hide ? 960 : 860);
	}
}
