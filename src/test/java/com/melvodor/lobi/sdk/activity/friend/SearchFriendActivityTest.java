/*
 * Robolectric test of the friend search screen. It seeds a current user and a fixed list of users,
 * then types into the search box. It checks that only the last of several quick keystrokes is
 * searched, that the matches fill the list, that tapping a row opens that user's profile with the
 * group id, that reused rows rebind, and that the action bar's back control closes the screen.
 */
package com.melvodor.lobi.sdk.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.R;
import com.melvodor.lobi.sdk.activity.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Advances the main looper's clock by the given time and runs any tasks that fall due. This is
	 * how the search delay is driven.
	 */
	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the search answered off the UI thread to reach the list. */
	private static void awaitCount(ListAdapter adapter, int count) throws InterruptedException {
		// Results are answered off the UI thread, so this polls up to 200 times at 10 ms each,
		// about 2 s in all. Each pass idles the main looper so posted updates reach the adapter,
		// and the count is asserted at the end.
		for (int i = 0; i < 200 && adapter.getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, adapter.getCount());
	}

	private static String line(View row, int line) {
		// Content 1 of a list row is a two-line view. Child 0 holds the name and child 1 the
		// second line, as the Alicia row shows.
		ListRow.TwoLine twoLine = (ListRow.TwoLine) ((ListRow) row).getContent(1);
		return ((TextView) twoLine.getChildAt(line)).getText().toString();
	}

	@Test
	public void searchListsFoundUsersOpensTheTappedProfileAndBackCloses() throws Exception {
		LobiCore.setup(app);
		AccountDatastore.setCurrentUser(new UserValue("token-me", "me", "", null));
		// With these three users, the query Ali matches Alice and Alicia, and the query Bob
		// matches only Bob.
		CoreAPI.setUsers(Arrays.asList(new UserValue("t1", "Alice", "弓兵", null), new UserValue("t2", "Alicia", "騎馬", null),
				new UserValue("t3", "Bob", "足軽", null)));
		Intent start = new Intent(app, SearchFriendActivity.class).putExtra(SearchFriendActivity.EXTRA_OPT_GID, "g1");
		SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class, start).setup().get();
		SearchBox box = (SearchBox) activity.findViewById(R.id.lobi_search_box);
		ListView list = (ListView) activity.findViewById(R.id.lobi_search_friend_list);
		ListAdapter adapter = list.getAdapter();

		box.getEditText().setText("A");
		idleFor(100);
		box.getEditText().setText("Ali");
		// Trace: A is typed at 0 ms and Ali at 100 ms. At 299 ms nothing has been logged yet,
		// although A alone would have been due at 200 ms. At 300 ms the search for Ali runs. So
		// the 200 ms delay restarts on each change.
		idleFor(199);
		assertTrue(ShadowLog.getLogsForTag(SearchFriendActivity.TAG).isEmpty());
		idleFor(1);
		awaitCount(adapter, 2);
		// Only the last of the quick keystrokes was searched.
		assertEquals(1, ShadowLog.getLogsForTag(SearchFriendActivity.TAG).size());
		// Row 1 holds Alicia, the second match, so the results follow the order the users were
		// seeded in.
		View row = adapter.getView(1, null, list);
		assertEquals("Alicia", line(row, 0));
		assertEquals("騎馬", line(row, 1));
		row.performClick();
		// The click starts ProfileActivity through the application. The intent carries the user's
		// name and the group id given to the screen as EXTRA_OPT_GID.
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("Alicia", profile.getStringExtra(ProfileActivity.EXTRA_NAME));
		assertEquals("g1", profile.getStringExtra(ProfileActivity.EXTRA_GID));

		// A new search replaces the list, and a recycled row shows and opens its new user.
		box.getEditText().setText("Bob");
		idleFor(200);
		awaitCount(adapter, 1);
		// The old row is passed as convertView, so it must be rebound to Bob, click target
		// included, rather than keep Alicia.
		assertSame(row, adapter.getView(0, row, list));
		assertEquals("Bob", line(row, 0));
		row.performClick();
		assertEquals("Bob", shadowOf(app).getNextStartedActivity().getStringExtra(ProfileActivity.EXTRA_NAME));

		// The action bar's first child acts as the back control, and clicking it finishes the
		// activity.
		ActionBar actionBar = (ActionBar) activity.findViewById(R.id.lobi_action_bar);
		((ViewGroup) actionBar.getContent()).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
