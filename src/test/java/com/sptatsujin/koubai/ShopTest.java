/*
 * Drives MainActivity under Robolectric the way a player would. Each test writes save data,
 * through PrefDAO or the same SharedPreferences file, before start() builds the activity, then
 * checks views, dialogs and the saved values. The tests cover the product table's limits, the
 * money label at start, one selling tick, the cooking screen's paging, cooking and refusals, and
 * the help screen opening and closing.
 */
package com.sptatsujin.koubai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.myem.lib.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The shop through MainActivity, as a player runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * The application's SharedPreferences file named save is the one that PrefDAO and MainActivity
	 * use.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	/** placed an hour ago, in the saved form: time in ms * 1000 + product id **/
	private final long mOld = (System.currentTimeMillis() - 3600000L) * 1000;

	@Before
	public void setUp() {
		// Each MediaPlayer gets 60 seconds of fake media, so the sold sound is still playing when
		// the test checks it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		if (mController != null) {
			// MainActivity passes onPause and destroy on to the shop top, so its work is stopped
			// between tests.
			mController.pause().stop().destroy();
		}
	}

	private void start() {
		// setup runs create, start and resume, so save data must be written before this is called.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
	}

	private View find(String name) {
		return mActivity.findViewById(Util.getId(mActivity, name, "id"));
	}

	private String text(String name) {
		return ((TextView)find(name)).getText().toString();
	}

	private String string(String name) {
		return mActivity.getString(Util.getId(mActivity, name, "string"));
	}

	/**
	 * Takes the product id from the low three digits, e.g. mOld + 11 gives 11, and returns that
	 * product's price.
	 */
	private int price(long saved) {
		return ProductCSV.getInstance(mContext).get((int)(saved % 1000)).getPrice();
	}

	private void created(int... ids) {
		for (int id : ids) {
			// Writes the same key that PrefDAO.isEkibenCreated reads, since PrefDAO has no setter
			// for it; mode 0 is MODE_PRIVATE.
			mContext.getSharedPreferences("save", 0).edit().putBoolean("ekiben_created_" + id, true).apply();
		}
	}

	@Test
	public void productTableFitsTheSlotsAndCookingTypes() {
		SparseArray<ProductCSV._Product> all = ProductCSV.getInstance(mContext).getAll();
		Set<Integer> cooks = new HashSet<Integer>();
		for (int i = 0; i < all.size(); i++) {
			ProductCSV._Product p = all.valueAt(i);
			// ShopTopView packs a product id into two digits and shows ekiben_<id>
			assertTrue(p.getId() > 0 && p.getId() < 100);
			assertTrue(Util.getDrawableId(mContext, "ekiben_" + p.getId()) != 0);
			assertTrue(p.getPrice() > 0);
			assertTrue(p.getRecipeSyokuzai().size() >= 1 && p.getRecipeSyokuzai().size() <= 3);
			cooks.add(p.getRecipeCook());
		}
		assertEquals(Set.of(1, 2, 3, 4, 5, 6), cooks);
	}

	@Test
	public void startShowsSavedMoney() {
		PrefDAO.setMoney(mContext, 1234);
		start();
		// 1234 appears with a comma separator and the 円 suffix, as toMoneyFormat and the label
		// build it.
		assertEquals("1,234 円", text("money_label"));
	}

	@Test
	public void tickSellsAtMostThreeOldProductsWithCoinsAboveTheirSlots() throws Exception {
		PrefDAO.setMoney(mContext, 100);
		// Four old products in four types and slots, plus a snack placed just now that should stay
		// unsold in this tick.
		PrefDAO.setSalingInstant(mContext, 4, mOld + 5);
		PrefDAO.setSalingHot(mContext, 8, mOld + 3);
		PrefDAO.setSalingDrink(mContext, 5, mOld + 11);
		PrefDAO.setSalingBento(mContext, 1, mOld + 2);
		long fresh = System.currentTimeMillis() * 1000 + 9;
		PrefDAO.setSalingSnack(mContext, 0, fresh);
		start();
		// Slot n is shown in the view named type_(n+1), e.g. hot slot 8 in hot_9.
		assertNotNull(((ImageView)find("hot_9")).getDrawable());
		// coins fall and are removed again: keep each one added
		List<View> coins = new ArrayList<View>();
		((ViewGroup)find("container_shop_top")).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				coins.add(child);
			}

			public void onChildViewRemoved(View parent, View child) {}
		});

		// one tick: the looper runs every 50 ms, the timer posts every 1.5 s
		for (int i = 0; i < 100 && PrefDAO.getMoney(mContext) == 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// now holds each slot's value after the tick; -1 means that product was sold.
		long[] saved = {mOld + 5, mOld + 3, mOld + 11, mOld + 2};
		long[] now = {PrefDAO.getSalingInstant(mContext, 4), PrefDAO.getSalingHot(mContext, 8),
				PrefDAO.getSalingDrink(mContext, 5), PrefDAO.getSalingBento(mContext, 1)};
		String[] slots = {"instant_5", "hot_9", "drink_6", "bento_2"};
		int money = 100;
		Set<Integer> soldX = new HashSet<Integer>();
		for (int i = 0; i < 4; i++) {
			// A sold slot adds its price to the expected money, records its view's x margin and
			// must have no image left.
			if (now[i] == -1) {
				money += price(saved[i]);
				soldX.add(((ViewGroup.MarginLayoutParams)find(slots[i]).getLayoutParams()).leftMargin);
				assertNull(((ImageView)find(slots[i])).getDrawable());
			} else {
				assertEquals(saved[i], now[i]);
			}
		}
		// Exactly three of the four old products were sold, at three different x positions.
		assertEquals(3, soldX.size());
		assertEquals(fresh, PrefDAO.getSalingSnack(mContext, 0));
		assertEquals(money, PrefDAO.getMoney(mContext));
		assertEquals(Util.toMoneyFormat(money) + " 円", text("money_label"));
		// The 60-second fake duration keeps the sold sound playing at this check.
		assertTrue(Sound.ekibenSold.isPlaying());

		// one coin above each sold slot
		Set<Integer> coinX = new HashSet<Integer>();
		for (View coin : coins) {
			coinX.add(((ViewGroup.MarginLayoutParams)coin.getLayoutParams()).leftMargin);
		}
		// The coins' x margins must match the sold slots' x margins exactly.
		assertEquals(soldX, coinX);
	}

	private List<Integer> rows() {
		ListView lv = (ListView)find("listview");
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ids.add((Integer)lv.getAdapter().getItem(i));
		}
		return ids;
	}

	private void tapRow(int position) {
		ListView lv = (ListView)find("listview");
		// getView with no recycled row builds a fresh row wired to the adapter's click handler, so
		// performClick acts like a tap on it.
		lv.getAdapter().getView(position, null, lv).performClick();
	}

	private String dialogMessage() {
		// Message of the most recently shown AlertDialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void makeScreenPagesAndCooksIntoFirstFreeSlot() {
		// grill (3): 6 at 400, 7 at 650, 5 at 700 yen; 5 needs ingredient 8
		created(5, 6, 7, 2);
		// Two of ingredient 8 allow product 5 to be cooked once, leaving one.
		PrefDAO.setSyokuzaiAmount(mContext, 8, 2);
		// Instant slot 0 already holds a fresh product 6, so the cooked product must go into slot
		// 1.
		long placed = System.currentTimeMillis() * 1000 + 6;
		PrefDAO.setSalingInstant(mContext, 0, placed);
		start();
		find("make_button").performClick();

		// The make screen opens on a page listing only created product 2; prev shows a page with
		// none of the created products, and three nexts from there reach the grill page, listed by
		// rising price.
		assertEquals(List.of(2), rows());
		find("prev_button").performClick();
		assertEquals(List.of(), rows());
		assertEquals(View.VISIBLE, find("no_item_label").getVisibility());
		find("next_button").performClick();
		find("next_button").performClick();
		find("next_button").performClick();
		assertEquals(List.of(6, 7, 5), rows());
		assertEquals(View.INVISIBLE, find("no_item_label").getVisibility());
		assertEquals("2", text("capacity_label"));

		// Row 2 is product 5: cooking it uses one of ingredient 8 and fills the first free instant
		// slot, 1, while slot 0 keeps its product.
		tapRow(2);
		assertEquals(1, PrefDAO.getSyokuzaiAmount(mContext, 8));
		assertEquals(placed, PrefDAO.getSalingInstant(mContext, 0));
		assertEquals(5, PrefDAO.getSalingInstant(mContext, 1) % 1000);
		// The capacity label drops by one, from 2 to 1, after the product is placed.
		assertEquals("1", text("capacity_label"));

		// Closing removes the list, and the redrawn shop top shows the new product in instant_2,
		// the view for slot 1.
		find("exit_button").performClick();
		assertNull(find("listview"));
		assertNotNull(((ImageView)find("instant_2")).getDrawable());
	}

	@Test
	public void makeScreenRefusesWithoutIngredientOrFreeSlot() {
		// as is (1): 2 at 150 needs ingredient 1 (none), 1 at 800 needs 1, 2 and 3
		created(1, 2);
		start();
		find("make_button").performClick();
		// Row 0 is product 2; with no ingredient 1 in stock, tapping it shows the not-enough
		// message and changes no saved value.
		tapRow(0);
		assertEquals(string("MSG_SYOKUZAI_NOT_ENOUGH"), dialogMessage());
		assertEquals(0, PrefDAO.getSyokuzaiAmount(mContext, 1));
		assertEquals(-1, PrefDAO.getSalingBento(mContext, 0));
		assertEquals("2", text("capacity_label"));

		// both bento slots (no zakka) full
		PrefDAO.setSalingBento(mContext, 0, mOld + 2);
		PrefDAO.setSalingBento(mContext, 1, mOld + 2);
		PrefDAO.setSyokuzaiAmount(mContext, 1, 5);
		// Even with five of ingredient 1 in stock, two filled bento slots bring up the two-line
		// selling-max dialog and use no stock.
		tapRow(0);
		assertEquals(string("MSG_PRODUCT_SELLING_MAX") + "\n" + string("MSG_PRODUCT_SELLING_MORE"), dialogMessage());
		assertEquals(5, PrefDAO.getSyokuzaiAmount(mContext, 1));
	}

	@Test
	public void helpOpensOverShopTopAndCloses() {
		start();
		View ad = find("admob");
		find("help_button").performClick();
		assertNotNull(find("help_image"));
		// While help is open the banner sits at the 960-unit top margin, out of view; after
		// closing it is back at 860.
		assertEquals(Util.getDisplayY(mActivity, 960), ((ViewGroup.MarginLayoutParams)ad.getLayoutParams()).topMargin);

		find("close_help_button").performClick();
		// container_help is no longer found once closeView has emptied the front container.
		assertNull(find("container_help"));
		assertEquals(Util.getDisplayY(mActivity, 860), ((ViewGroup.MarginLayoutParams)ad.getLayoutParams()).topMargin);
	}
}
