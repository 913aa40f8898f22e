/*
 * Loads the product master from the product.csv asset once, on the first getInstance call, into a
 * SparseArray keyed by product id, and answers every later lookup from that map. Each data row
 * becomes a _Product holding id, name, price, cooking type and the list of ingredient ids.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品マスタ(assets/product.csv)
 *
 */
public class ProductCSV {
	private static ProductCSV mInstance;
	private final SparseArray<_Product> mProductList = new SparseArray<_Product>();

	/**
	 * Synchronized so that two threads making the first call build only one instance; the Context
	 * passed on any later call is not used.
	 */
	public static synchronized ProductCSV getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new ProductCSV(ctx);
		}
		return mInstance;
	}

	private ProductCSV(Context ctx) {
		// Any IOException while opening or reading becomes an unchecked IllegalStateException, so
		// a missing asset makes the first getInstance call fail.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				ctx.getAssets().open("product.csv"), StandardCharsets.UTF_8))) {
			// 見出し行を飛ばす
			String line = reader.readLine();
			// Rows are split on every comma and must have at least five columns, so no field may
			// contain a comma.
			while ((line = reader.readLine()) != null) {
				// ID,名前,価格,調理,食材ID(/区切り)
				String[] cols = line.split(",");
				List<Integer> syokuzai = new ArrayList<Integer>();
				// e.g. the column 1/2/3 becomes [1, 2, 3]; a part that is not a number throws
				// NumberFormatException.
				for (String s : cols[4].split("/")) {
					syokuzai.add(Integer.valueOf(s));
				}
				_Product p = new _Product(Integer.parseInt(cols[0]), cols[1],
						Integer.parseInt(cols[2]), Integer.parseInt(cols[3]), syokuzai);
				// A repeated id replaces the earlier row.
				mProductList.put(p.getId(), p);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null for an id that is not in the table.
	 */
	public _Product get(int id) {
		return mProductList.get(id);
	}

	public SparseArray<_Product> getAll() {
		// Returns the internal map itself, so callers must not modify it.
		return mProductList;
	}

	/**
	 * 商品
	 */
	public static class _Product {
		private final int mId;
		private final String mName;
		private final int mPrice;
		private final int mRecipeCook;
		private final List<Integer> mRecipeSyokuzai;

		_Product(int id, String name, int price, int recipeCook, List<Integer> recipeSyokuzai) {
			mId = id;
			mName = name;
			mPrice = price;
			mRecipeCook = recipeCook;
			mRecipeSyokuzai = recipeSyokuzai;
		}

		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public int getPrice() {
			return mPrice;
		}

		/** 調理タイプ(1〜6) **/
		public int getRecipeCook() {
			return mRecipeCook;
		}

		/** 食材IDの一覧 **/
		public List<Integer> getRecipeSyokuzai() {
			return mRecipeSyokuzai;
		}
	}
}
