/*
 * Base for screens: subclasses implement setup to build their layout into the given container, and
 * add the bitmaps and image views they use to the lists here so that destroy can release them.
 * destroy clears each listed ImageView's image before recycling the bitmaps, so no view is left
 * drawing a recycled bitmap, and then marks the screen destroyed. The underscore helpers turn a
 * resource name into the id of the matching resource type.
 */
package jp.myem.lib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;

/**
 * 画面の基底
 *
 */
public abstract class ViewBase {
	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewGroup mContainer;
	/** 解放する画像(リソースID別) **/
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	/** 解放時に画像を外すビュー **/
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	protected boolean mDestroyed = false;

	public abstract void setup(Activity act, IViewGroup parent, ViewGroup container);

	public void onResume() {}

	public void onPause() {}

	public void destroy() {
		for (ImageView iv : mImageViewList) {
			iv.setImageDrawable(null);
		}
		mImageViewList.clear();
		for (int i = 0; i < mBitmapList.size(); i++) {
			mBitmapList.valueAt(i).recycle();
		}
		mBitmapList.clear();
		mDestroyed = true;
	}

	/**
	 * バナー広告などのWebビュー設定
	 */
	protected void setWebView(int id, int urlStringId, int w, int h) {
		// id is a view id in the activity's layout and urlStringId a string resource holding the
		// URL; w and h are design units, scaled by Util.
		WebView wv = (WebView)mActivity.findViewById(id);
		Util.setImageSize(mActivity, wv, w, h);
		wv.loadUrl(mActivity.getString(urlStringId));
	}

	// 名前からリソースID取得
	protected int _id(String name) {
		// Each of these helpers returns 0 when no resource of that name and type exists.
		return Util.getId(mActivity, name, "id");
	}

	protected int _layout(String name) {
		return Util.getId(mActivity, name, "layout");
	}

	protected int _drawable(String name) {
		return Util.getDrawableId(mActivity, name);
	}

	protected int _string(String name) {
		return Util.getId(mActivity, name, "string");
	}

	protected int _raw(String name) {
		return Util.getId(mActivity, name, "raw");
	}

	protected int _integer(String name) {
		return Util.getId(mActivity, name, "integer");
	}
}
