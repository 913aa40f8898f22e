/*
 * Builds the help screen. It inflates the help layout into the front contents container, sizes the
 * container and scroll area, and decodes the help and close-button bitmaps in RGB_565, recording
 * them and their ImageViews in the inherited lists. It then places the ad banner, slides the
 * container in and hands input to a HelpViewController. destroy resets the ad position, tears down
 * the controller, empties and removes the help container, and leaves the remaining cleanup to
 * ViewBase.destroy.
 */
package com.selnovo.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnovo.game.controller.shop.HelpViewController;
import com.sptatsujin.koubai.MainActivity;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class HelpView extends ViewBase {
	private ControllerBase mController;

	public void setup(Activity act, IViewGroup parent, ViewGroup cont) {
		mActivity = act;
		mParent = parent;
		mContainer = cont;
		ViewGroup vg = (ViewGroup) mActivity.findViewById(_id("container_home_front_contents"));
		View.inflate(mActivity, _layout("help"), vg);
		Resources res = mActivity.getResources();
		// コンテナのサイズ設定
		View v = mActivity.findViewById(_id("container_help"));
		Util.setImageSize(mActivity, v, 640, 960);
		// ヘルプイメージエリアのサイズ設定
		v = mActivity.findViewById(_id("scroller"));
		// The scroll area is 788 high, which is where the close button starts. The button is 72
		// high and ends at 860, where the banner starts, and 860 + 100 = 960, the container
		// height.
		Util.setImageSize(mActivity, v, 640, 788);
		// ヘルプイメージ
		BitmapFactory.Options opts1 = new BitmapFactory.Options();
	    opts1.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap b = BitmapFactory.decodeResource(res, _drawable("help"), opts1);
		mBitmapList.put(_drawable("help"), b);
		ImageView imgv = (ImageView) mActivity.findViewById(_id("help_image"));
		imgv.setImageBitmap(Util.setBitmapSize(mActivity, b, 640, 5493));
		mImageViewList.add(imgv);
		// 閉じるボタン背景
		BitmapFactory.Options opts2 = new BitmapFactory.Options();
	    opts2.inPreferredConfig = Bitmap.Config.RGB_565;
		b = BitmapFactory.decodeResource(res, _drawable("btn_close_long"), opts2);
		mBitmapList.put(_drawable("btn_close_long"), b);
		imgv = (ImageView) mActivity.findViewById(_id("close_help_button"));
		mImageViewList.add(imgv);
		// 閉じるボタン
		imgv.setImageBitmap(Util.setBitmapSize(mActivity, b, 640, 72));
		Util.setPosition(mActivity, imgv, 0, 788);
		// バナー広告Webビュー
		setWebView(_id("webview_help"), _string("ad06"), 640, 100);
		WebView wv = (WebView) mActivity.findViewById(_id("webview_help"));
		Util.setPosition(mActivity, wv, 0, 860);
		MainActivity.admobPosition(true);
		// アニメーション
		TranslateAnimation anim = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, Util.getDisplayY(mActivity, 960), Animation.ABSOLUTE, 0f);
		// The animation starts offset by Util.getDisplayY of 960, the container's full height, and
		// moves to 0 over 300 ms, so the screen slides up from below.
		anim.setDuration(300);
		v = mActivity.findViewById(_id("container_help"));
		v.startAnimation(anim);
		// コントローラに委譲
		mController = new HelpViewController();
		mController.setup(mActivity, parent, this);
	}

	public void destroy() {
		// Pairs with admobPosition(true) in setup and runs before the null checks, so the ad
		// position is reset even when no controller was created.
		MainActivity.admobPosition(false);
		// コントローラに委譲
		if (mController != null) {
			mController.destroy();
			mController = null;
		}
		// コンテナ削除
		ViewGroup vg = (ViewGroup) mActivity.findViewById(_id("container_help"));
		if (vg != null) {
			vg.removeAllViews();
			mContainer.removeView(vg);
		}
		super.destroy();
	}
}
