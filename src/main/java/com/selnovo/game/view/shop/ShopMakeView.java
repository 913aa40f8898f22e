/*
 * Shows the cooking screen, where the player turns created products into items on sale. setup sets
 * per-category slot capacities from the owned zakka items, buckets created products by cooking
 * method into six price-sorted lists, and builds the header, arrow buttons, footer and banner
 * before handing off to a ShopMakeViewController. next, prev and changeList give the ListView a
 * new adapter for another method's list. Tapping a row checks the category's free slots and the
 * stored ingredients, then spends one of each ingredient and writes an encoded entry into the
 * first free sale slot through PrefDAO, while updateAmount keeps the footer label showing the free
 * slots.
 */
package com.selnovo.game.view.shop;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.controller.shop.ShopMakeViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.ProductCSV._Product;
import com.selnovo.game.view.listview.adapter.EkibenArrayAdapter;
import com.sptatsujin.koubai.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class ShopMakeView extends ViewBase {
	/**
	 * Public and replaced on every setup; destroy calls its destroy and then nulls it.
	 */
	public ControllerBase mController;
	private EkibenArrayAdapter mAdapter;
	/**
	 * Ids of created products, one list per getRecipeCook value from 1 to 6, each sorted cheapest
	 * first; changeList hands the adapter a copy, so the adapter never alters these lists.
	 */
	private List<Integer> mChouri1List = new ArrayList<Integer>();
	private List<Integer> mChouri2List = new ArrayList<Integer>();
	private List<Integer> mChouri3List = new ArrayList<Integer>();
	private List<Integer> mChouri4List = new ArrayList<Integer>();
	private List<Integer> mChouri5List = new ArrayList<Integer>();
	private List<Integer> mChouri6List = new ArrayList<Integer>();
	/**
	 * The selected cooking method; it is 0 until setup calls changeList(1), and next and prev keep
	 * it within 1 to 6.
	 */
	private int mCurrentChouriId = 0;
	/**
	 * Sale slot capacities per category; the getAmount and setAmount loops only touch slot indexes
	 * below these bounds.
	 */
	private int mMaxInstant;
	private int mMaxDrink;
	private int mMaxHot;
	private int mMaxBento;
	private int mMaxSnack;

	public void setup(Activity act, IViewGroup parent, ViewGroup cont) {
		mActivity = act;
		mParent = parent;
		mContainer = cont;
		// レイアウトを読み込み
		View.inflate(mActivity, _layout("shop_make"), cont);
		Resources res = mActivity.getResources();

		// 保有数設定
		int level = 0;
		if (PrefDAO.hasZakka(mActivity, 1)) {
			level++;
		}
		if (PrefDAO.hasZakka(mActivity, 2)) {
			level++;
		}
		switch (level) {
		case 1:
			mMaxInstant = 6;
			mMaxDrink = 6;
			mMaxHot = 6;
			mMaxBento = 4;
			mMaxSnack = 4;
			break;
		case 2:
			mMaxInstant = 9;
			mMaxDrink = 9;
			mMaxHot = 9;
			mMaxBento = 6;
			mMaxSnack = 6;
			break;
		default:
			mMaxInstant = 3;
			mMaxDrink = 3;
			mMaxHot = 3;
			mMaxBento = 2;
			mMaxSnack = 2;
			break;
		}

		// ヘッダ
		for (int i = 0; i < 6; i++) {
			// All six headers are decoded up front and kept in mBitmapList by drawable id, because
			// changeList looks them up there instead of decoding them again.
			int id = _drawable("header_chouri" +  (i + 1));
			BitmapFactory.Options opts = new BitmapFactory.Options();
		    opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap b = BitmapFactory.decodeResource(res, id, opts);
			mBitmapList.put(id, b);
		}
		int id = _drawable("header_chouri1");
		Bitmap b = mBitmapList.get(id);
		ImageView imgv = (ImageView) mActivity.findViewById(_id("title_bar_shop_make"));
		imgv.setImageBitmap(b);
		mImageViewList.add(imgv);
		imgv.setImageBitmap(Util.setBitmapSize(mActivity, b, 640, 86));
		Util.setPosition(mActivity, imgv, 0, 0);

		// 次ボタン設定
		b = BitmapFactory.decodeResource(res, _drawable("btn_ekinext"));
		mBitmapList.put(_drawable("btn_ekinext"), b);
		imgv = (ImageView) mActivity.findViewById(_id("next_button"));
		imgv.setImageBitmap(b);
		mImageViewList.add(imgv);
		Util.setImageSize(mActivity, imgv, 80, 80);
		Util.setPosition(mActivity, imgv, 540, 3);

		// 前ボタン設定
		b = BitmapFactory.decodeResource(res, _drawable("btn_ekiback"));
		mBitmapList.put(_drawable("btn_ekiback"), b);
		imgv = (ImageView) mActivity.findViewById(_id("prev_button"));
		imgv.setImageBitmap(b);
		mImageViewList.add(imgv);
		Util.setImageSize(mActivity, imgv, 80, 80);
		Util.setPosition(mActivity, imgv, 20, 3);

		// 調理済み駅弁リスト設定
		SparseArray<_Product> ekibenList = ProductCSV.getInstance(mActivity).getAll();
		// A product that is not marked created, or whose getRecipeCook is outside 1 to 6, goes
		// into no list and is never shown.
		for (int i = 0, size = ekibenList.size(); i < size; i++) {
			int idx = ekibenList.keyAt(i);
			_Product ekiben = ekibenList.get(idx);
			// 製作済みチェック
			if (PrefDAO.isEkibenCreated(mActivity, ekiben.getId())) {
				switch (ekiben.getRecipeCook()) {
				case 1:
					mChouri1List.add(ekiben.getId());
					break;
				case 2:
					mChouri2List.add(ekiben.getId());
					break;
				case 3:
					mChouri3List.add(ekiben.getId());
					break;
				case 4:
					mChouri4List.add(ekiben.getId());
					break;
				case 5:
					mChouri5List.add(ekiben.getId());
					break;
				case 6:
					mChouri6List.add(ekiben.getId());
					break;
				}
			}
		}
		// 価格順ソート
		Comparator<Integer> comp = new Comparator<Integer>() {
			public int compare(Integer o1, Integer o2) {
				_Product e1 = ekibenList.get(o1);
				_Product e2 = ekibenList.get(o2);
				// Subtracting the prices orders each list cheapest first; for prices 300 and 500
				// the result is -200, so the 300 product comes first.
				return (e1.getPrice() - e2.getPrice());
			}
		};
		Collections.sort(mChouri1List, comp);
		Collections.sort(mChouri2List, comp);
		Collections.sort(mChouri3List, comp);
		Collections.sort(mChouri4List, comp);
		Collections.sort(mChouri5List, comp);
		Collections.sort(mChouri6List, comp);
		// リストビュー設定
		ListView lv = (ListView) mActivity.findViewById(_id("listview"));
		Util.setImageSize(mActivity, lv, 640, 718);
		Util.setPosition(mActivity, lv, 0, 86);
		// Shows the method 1 list first and sets mCurrentChouriId, which every later amount and
		// click lookup depends on.
		changeList(1);
		// フッタ
		BitmapFactory.Options opts5 = new BitmapFactory.Options();
	    opts5.inPreferredConfig = Bitmap.Config.RGB_565;
		b = BitmapFactory.decodeResource(res, _drawable("footer_ekibenmakes"), opts5);
		mBitmapList.put(_drawable("footer_ekibenmakes"), b);
		imgv = (ImageView) mActivity.findViewById(_id("footer"));
		imgv.setImageBitmap(b);
		mImageViewList.add(imgv);
		imgv.setImageBitmap(Util.setBitmapSize(mActivity, b, 640, 60));
		Util.setPosition(mActivity, imgv, 0, 802);
		View v = mActivity.findViewById(_id("capacity_label"));
		Util.setImageSize(mActivity, v, 100, 50);
		Util.setPosition(mActivity, v, 100, 807);
		updateAmount();
		// 戻るボタン
		BitmapFactory.Options opts6 = new BitmapFactory.Options();
	    opts6.inPreferredConfig = Bitmap.Config.RGB_565;
		b = BitmapFactory.decodeResource(res, _drawable("btn_back"), opts6);
		mBitmapList.put(_drawable("btn_back"), b);
		imgv = (ImageView) mActivity.findViewById(_id("exit_button"));
		imgv.setImageBitmap(b);
		mImageViewList.add(imgv);
		imgv.setImageBitmap(Util.setBitmapSize(mActivity, b, 250, 60));
		Util.setPosition(mActivity, imgv, 410, 802);
		// バナー広告Webビュー
		setWebView(_id("webview_shop_make"), _string("ad03"), 640, 100);
		MainActivity.admobPosition(true);
		// コントローラに委譲
		mController = new ShopMakeViewController();
		mController.setup(mActivity, parent, this);
	}

	public void destroy() {
		// Runs outside the mDestroyed guard, so every call resets the ad position; the controller,
		// list and base cleanup are skipped once mDestroyed is set.
		MainActivity.admobPosition(false);
		if (!mDestroyed) {
			// コントローラに委譲
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			// リストビュー削除
			cleanListView();
			super.destroy();
		}
	}

	public void next() {
		// Steps forward with wraparound, so 6 goes to 1.
		int id = mCurrentChouriId + 1;
		if (id > 6) {
			id = 1;
		}
		changeList(id);
	}

	public void prev() {
		// Steps back with wraparound, so 1 goes to 6.
		int id = mCurrentChouriId - 1;
		if (id < 1) {
			id = 6;
		}
		changeList(id);
	}

	public void changeList(int chouri) {
		// Detaches and destroys the old adapter before the new one is built, so the previous
		// list's click listener can no longer fire.
		cleanListView();
		List<Integer> list;
		switch (chouri) {
		case 1:
			list = new ArrayList<Integer>(mChouri1List);
			break;
		case 2:
			list = new ArrayList<Integer>(mChouri2List);
			break;
		case 3:
			list = new ArrayList<Integer>(mChouri3List);
			break;
		case 4:
			list = new ArrayList<Integer>(mChouri4List);
			break;
		case 5:
			list = new ArrayList<Integer>(mChouri5List);
			break;
		// Any value other than 1 to 5 shows method 6's list, but the header name and
		// mCurrentChouriId still use the value passed in.
		default:
			list = new ArrayList<Integer>(mChouri6List);
			break;
		}
		// アダプタ設定
		mAdapter = new EkibenArrayAdapter(mActivity, _layout("listview_ekiben"), list);
		// クリックリスナー
		mAdapter.setOnListViewClickListener(new IListViewClickListener() {
			public void onClickListView(View v, Object o) {
				int ekibenId = (Integer) o;
				ShopMakeView.this.onClickListView(v, ekibenId);
				// The overlay scene is set after the tap is handled, whether or not anything was
				// cooked.
				_XnosOverlayView.setScene(10);
			}
		});
		ListView lv = (ListView) mActivity.findViewById(_id("listview"));
		lv.setAdapter(mAdapter);
		// ヘッダ
		int id = _drawable("header_chouri" +  chouri);
		Bitmap b = mBitmapList.get(id);
		ImageView imgv = (ImageView) mActivity.findViewById(_id("title_bar_shop_make"));
		imgv.setImageBitmap(Util.setBitmapSize(mActivity, b, 640, 86));
		// 文字表記
		View tv = mActivity.findViewById(_id("no_item_label"));
		// The "no item" label shows only when the chosen method has no created products.
		tv.setVisibility(list.size() == 0 ? View.VISIBLE : View.INVISIBLE);
		// 個数表示
		mCurrentChouriId = chouri;
		updateAmount();
	}

	private void cleanListView() {
		// リストビュー
		ListView lv = (ListView) mActivity.findViewById(_id("listview"));
		if (lv != null) {
			// The adapter is removed from the ListView before it is destroyed, so the view never
			// holds a destroyed adapter.
			lv.setAdapter(null);
		}
		// アダプタ
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}

	/**
	 * Counts occupied bento slots. A slot counts when its stored value is above 0, and slots at or
	 * beyond mMaxBento are ignored even if they hold values.
	 */
	private int getAmountBento() {
		int result = 0;
		for (int i = 0; i < mMaxBento; i++) {
			long time = PrefDAO.getSalingBento(mActivity, i);
			if (time > 0) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Fills the first slot whose value is 0 or less with the current time in milliseconds times
	 * 1000, plus the product id; for example, 5000 ms and id 42 store 5,000,042. Returns false and
	 * writes nothing when every slot below mMaxBento is taken.
	 */
	private boolean setAmountBento(int ekibenId) {
		boolean result = false;
		for (int i = 0; i < mMaxBento; i++) {
			long time = PrefDAO.getSalingBento(mActivity, i);
			if (time <= 0) {
				Date d = new Date();
				time = d.getTime() * 1000;
				time += ekibenId;
				PrefDAO.setSalingBento(mActivity, i, time);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Counts occupied instant slots the same way, up to mMaxInstant.
	 */
	private int getAmountInstant() {
		int result = 0;
		for (int i = 0; i < mMaxInstant; i++) {
			long time = PrefDAO.getSalingInstant(mActivity, i);
			if (time > 0) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Fills the first free instant slot with the same encoded value as setAmountBento.
	 */
	private boolean setAmountInstant(int ekibenId) {
		boolean result = false;
		for (int i = 0; i < mMaxInstant; i++) {
			long time = PrefDAO.getSalingInstant(mActivity, i);
			if (time <= 0) {
				Date d = new Date();
				time = d.getTime() * 1000;
				time += ekibenId;
				PrefDAO.setSalingInstant(mActivity, i, time);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Counts occupied drink slots the same way, up to mMaxDrink.
	 */
	private int getAmountDrink() {
		int result = 0;
		for (int i = 0; i < mMaxDrink; i++) {
			long time = PrefDAO.getSalingDrink(mActivity, i);
			if (time > 0) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Fills the first free drink slot with the same encoded value as setAmountBento.
	 */
	private boolean setAmountDrink(int ekibenId) {
		boolean result = false;
		for (int i = 0; i < mMaxDrink; i++) {
			long time = PrefDAO.getSalingDrink(mActivity, i);
			if (time <= 0) {
				Date d = new Date();
				time = d.getTime() * 1000;
				time += ekibenId;
				PrefDAO.setSalingDrink(mActivity, i, time);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Counts occupied hot slots the same way, up to mMaxHot.
	 */
	private int getAmountHot() {
		int result = 0;
		for (int i = 0; i < mMaxHot; i++) {
			long time = PrefDAO.getSalingHot(mActivity, i);
			if (time > 0) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Fills the first free hot slot with the same encoded value as setAmountBento.
	 */
	private boolean setAmountHot(int ekibenId) {
		boolean result = false;
		for (int i = 0; i < mMaxHot; i++) {
			long time = PrefDAO.getSalingHot(mActivity, i);
			if (time <= 0) {
				Date d = new Date();
				time = d.getTime() * 1000;
				time += ekibenId;
				PrefDAO.setSalingHot(mActivity, i, time);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Counts occupied snack slots the same way, up to mMaxSnack.
	 */
	private int getAmountSnack() {
		int result = 0;
		for (int i = 0; i < mMaxSnack; i++) {
			long time = PrefDAO.getSalingSnack(mActivity, i);
			if (time > 0) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Fills the first free snack slot with the same encoded value as setAmountBento.
	 */
	private boolean setAmountSnack(int ekibenId) {
		boolean result = false;
		for (int i = 0; i < mMaxSnack; i++) {
			long time = PrefDAO.getSalingSnack(mActivity, i);
			if (time <= 0) {
				Date d = new Date();
				time = d.getTime() * 1000;
				time += ekibenId;
				PrefDAO.setSalingSnack(mActivity, i, time);
				result = true;
				break;
			}
		}
		return result;
	}

	private void onClickListView(View v, int ekibenId) {
		// The checks run in order: a free slot first, then every ingredient. Only when both pass
		// are the sound, ingredient use and slot write done, so a rejected tap changes nothing
		// stored.
		int max = 0, amount = 0;

		// Methods map to categories as 1 bento, 2 hot, 3 instant and 4 snack, while 5 and 6 both
		// use the drink slots.
		switch (mCurrentChouriId) {
		case 1:
			max = mMaxBento;
			amount = getAmountBento();
			break;
		case 2:
			max = mMaxHot;
			amount = getAmountHot();
			break;
		case 3:
			max = mMaxInstant;
			amount = getAmountInstant();
			break;
		case 4:
			max = mMaxSnack;
			amount = getAmountSnack();
			break;
		default:
			max = mMaxDrink;
			amount = getAmountDrink();
			break;
		}

		// amount cannot exceed max because the counting loop stops at max, so equality means the
		// category is full; for example, level 0 bento with 2 of 2 slots occupied.
		if (max != amount) {
			_Product ekiben = ProductCSV.getInstance(mActivity).get(ekibenId);
			List<Integer> recipe = ekiben.getRecipeSyokuzai();
			for (int i = 0, size = recipe.size(); i < size; i++) {
				int syokuzaiId = recipe.get(i);
				int syokuzaiAmount = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
				// Each ingredient needs only one unit; the first ingredient at 0 or below shows a
				// message and returns before anything is consumed.
				if (syokuzaiAmount <= 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(_string("MSG_SYOKUZAI_NOT_ENOUGH"));
					builder.setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
			}

			switch (mCurrentChouriId) {
			case 1:
				Sound.cookSonomama.start();
				break;
			case 2:
				Sound.cookCollaboRice.start();
				break;
			case 3:
				Sound.cookYakuItameru.start();
				break;
			case 4:
				Sound.cookNikomu.start();
				break;
			case 5:
				Sound.cookAgeru.start();
				break;
			case 6:
				Sound.cookMusu.start();
				break;
			}

			// 材料アイテムを消費(現在の材料本数から-1)
			for (int i = 0, size = recipe.size(); i < size; i++) {
				int syokuzaiId = recipe.get(i);
				int syokuzaiAmount = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
				// Spends one unit per recipe entry, so an ingredient with 3 units left is stored
				// as 2.
				PrefDAO.setSyokuzaiAmount(mActivity, syokuzaiId, syokuzaiAmount - 1);
			}

			// 販売現状
			if (mCurrentChouriId == 1) {
				// The setAmount result is not checked, because the capacity check above already
				// found a free slot in this category.
				setAmountBento(ekibenId);
			} else if (mCurrentChouriId == 2) {
				setAmountHot(ekibenId);
			} else if (mCurrentChouriId == 3) {
				setAmountInstant(ekibenId);
			} else if (mCurrentChouriId == 4) {
				setAmountSnack(ekibenId);
			} else {
				setAmountDrink(ekibenId);
			}

			// リストビュー更新
			mAdapter.notifyDataSetChanged();
			updateAmount();
		} else {
			Sound.closeTouch.start();

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			String msg = mActivity.getString(_string("MSG_PRODUCT_SELLING_MAX"));
			// The extra line is added when any category has at least one occupied slot, not only
			// the full one.
			if (getAmountBento() > 0 || getAmountInstant() > 0 || getAmountHot() > 0 || getAmountDrink() > 0 || getAmountSnack() > 0) {
				msg += "\n" + mActivity.getString(_string("MSG_PRODUCT_SELLING_MORE"));
			}
			builder.setMessage(msg);
			builder.setPositiveButton("OK", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Shows the free slots for the current category as max minus occupied; with 4 bento slots and
	 * 1 occupied, the label reads 3. Uses the same method-to-category mapping as onClickListView.
	 */
	private void updateAmount() {
		int max = 0, amount = 0;
		switch (mCurrentChouriId) {
		case 1:
			max = mMaxBento;
			amount = getAmountBento();
			break;
		case 2:
			max = mMaxHot;
			amount = getAmountHot();
			break;
		case 3:
			max = mMaxInstant;
			amount = getAmountInstant();
			break;
		case 4:
			max = mMaxSnack;
			amount = getAmountSnack();
			break;
		default:
			max = mMaxDrink;
			amount = getAmountDrink();
			break;
		}
		int rest = max - amount;
		TextView tv = (TextView) mActivity.findViewById(_id("capacity_label"));
		tv.setText(String.valueOf(rest));
	}
}
