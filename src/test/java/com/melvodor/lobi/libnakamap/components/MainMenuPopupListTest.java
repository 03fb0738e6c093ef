/*
 * Robolectric tests for the main menu popup list. They cover the adapter's rows (label, icon, new
 * badge, margins, text colour and view reuse), the checkable icon's drawable states, and the popup
 * window built for an activity. Each test builds its views from scratch.
 */
package com.melvodor.lobi.libnakamap.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvodor.lobi.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainMenuPopupListTest {

	/**
	 * The application context from Robolectric, used to build adapters, views and resources
	 * without an activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void adapterRowsShowIconLabelAndNewBadgeThatKeepsItsSpace() {
		MainMenuPopupList.Adapter adapter = new MainMenuPopupList.Adapter(app);
		adapter.add(new MainMenuPopupList.Item(R.drawable.btn_normal, "ホーム", 1, true));
		adapter.add(new MainMenuPopupList.Item(R.drawable.btn_tap, "設定", 2, false));
		ListView parent = new ListView(app);

		// A null convertView makes the adapter inflate a new row whose tag holds the item's views.
		ListRow row = (ListRow) adapter.getView(0, null, parent);
		MainMenuPopupList.ItemHolder holder = (MainMenuPopupList.ItemHolder) row.getTag();
		assertEquals("ホーム", holder.label.getText().toString());
		assertEquals(View.VISIBLE, holder.newIcon.getVisibility());
		assertTrue(holder.icon.getBackground() != null);
		int margin = app.getResources().getDimensionPixelSize(R.dimen.lobi_main_menu_popup_icon_left_margin);
		// Content areas 0 and 2 both get the icon margin, area 0 on its left and area 2 on its
		// right.
		assertEquals(margin, ((LinearLayout.LayoutParams) row.getContentArea(0).getLayoutParams()).leftMargin);
		assertEquals(margin, ((LinearLayout.LayoutParams) row.getContentArea(2).getLayoutParams()).rightMargin);
		assertEquals(app.getResources().getColorStateList(R.color.lobi_popup_menu_text_color).getDefaultColor(),
				holder.label.getCurrentTextColor());

		// Passing the row back as convertView must reuse it. The holder read from the first call
		// is rebound to item 1, so its label and badge change in place.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("設定", holder.label.getText().toString());
		// INVISIBLE rather than GONE keeps the badge's space, so the label does not shift between
		// items with and without the badge.
		assertEquals(View.INVISIBLE, holder.newIcon.getVisibility());
	}

	@Test
	public void checkableIconCheckedStateBeatsPressed() {
		MainMenuPopupList.CheckableIcon icon = new MainMenuPopupList.CheckableIcon(app, null);
		// The drawable state is read, not isChecked alone, so the icon has to merge state_checked
		// into its drawable state for these checks to pass.
		assertFalse(has(icon, android.R.attr.state_checked));
		icon.setPressed(true);
		assertTrue(has(icon, android.R.attr.state_pressed));
		assertFalse(has(icon, android.R.attr.state_checked));
		icon.setChecked(true);
		assertTrue(has(icon, android.R.attr.state_checked));
		// toggle flips the checked state back to false, and state_checked leaves the drawable
		// state with it.
		icon.toggle();
		assertFalse(icon.isChecked());
		assertFalse(has(icon, android.R.attr.state_checked));
	}

	/**
	 * Reports whether the view's current drawable state array contains the given attribute.
	 */
	private static boolean has(View view, int state) {
		return Arrays.stream(view.getDrawableState()).anyMatch(s -> s == state);
	}

	@Test
	public void popupListWindowUsesTheMenuLayoutAndAnimation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The popup is only built here with a null anchor and zero, and it is not shown.
		ListPopupWindow popup = MainMenuPopupList.showPopupListWindow(activity, null, 0);
		assertTrue(popup.getContentView() instanceof ListView);
		assertEquals(R.style.lobi_Animation_PopupWindow, popup.getAnimationStyle());
		assertFalse(popup.isShowing());
	}
}
