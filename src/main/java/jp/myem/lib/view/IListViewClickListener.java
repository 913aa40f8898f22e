/*
 * Receives a tapped list row and the object it carries, such as a product id.
 */
package jp.myem.lib.view;

import android.view.View;

/**
 * リストの行タップ
 *
 */
public interface IListViewClickListener {
	void onClickListView(View v, Object o);
}
