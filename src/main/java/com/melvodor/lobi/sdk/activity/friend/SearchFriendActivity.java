/*
 * Searches users while the query is typed and lists the matches. Each text change cancels the
 * pending search message and posts a new one delayed by SEARCH_INTERVAL, so a query is sent only
 * after a pause in typing. The handler then calls searchUser, which sends the current user's token
 * and the query through CoreAPI.getUsersSearch. The response callback replaces the adapter's list
 * on the UI thread, and tapping a row opens that user's profile with the group id from
 * EXTRA_OPT_GID.
 */
package com.melvodor.lobi.sdk.activity.friend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.components.UIEditText;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;
import com.melvodor.lobi.sdk.activity.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendActivity extends PathRoutedActivity {

    public static final String PATH_SEARCH_FRIEND = "/grouplist/search_friend";
    public static final String PATH_ADD_FRIEND_SEARCH = "/add_friend/search";

    public static final String EXTRA_OPT_GID = "gid";

    /**
     * Debounce delay in milliseconds, and the message what code used both to post a search and to
     * cancel it.
     */
    protected static final long SEARCH_INTERVAL = 200;
    protected static final int SEARCH_USER = 2000;
    protected static final String TAG = "[search]";

    private Adapter mAdapter;
    /**
     * Read once when the activity object is constructed, so every search uses the token of the
     * account that was current at that moment.
     */
    private final UserValue mUserValue = AccountDatastore.getCurrentUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lobi_add_friend_search_friend);
        ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        final ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar
                .getContent();
        content.setOnBackButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchFriendActivity.this.finish();
            }
        });

        SearchBox searchBox = (SearchBox) findViewById(R.id.lobi_search_box);
        searchBox.getEditText().setHint(R.string.lobi_sdk_friend_search_hint);

        searchBox.getEditText().setOnTextChangedListener(
            new UIEditText.OnTextChangedListener() {

                @Override
                public void onTextChanged(UIEditText textInput, CharSequence text,
                        int start, int before, int after) {
                    // Takes the whole text from the view, not the changed range, so each message
                    // carries the full query.
                    final String q = textInput.getText().toString();
                    // wait to get all inputs
                    mHandler.removeMessages(SEARCH_USER);
                    // Example: typing "abc" quickly removes the messages for "a" and "ab", so only
                    // "abc" is sent, 200 ms after the last key.
                    final Message msg = mHandler.obtainMessage(SEARCH_USER, q);
                    mHandler.sendMessageDelayed(msg, SEARCH_INTERVAL);
                }
            }
        );

        // The listener is a field initialised during construction, before onCreate runs, so it is
        // already non-null here.
        mAdapter = new Adapter(SearchFriendActivity.this, mOnUserClickedListener);
        ListView listView = (ListView) findViewById(R.id.lobi_search_friend_list);
        listView.setAdapter(mAdapter);
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the activity.
     */
    private final Handler mHandler = new Handler() {

        // Time of the previously handled message; it only feeds the logged gap between searches.
        private long mPrevTime = System.currentTimeMillis();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final long t = System.currentTimeMillis();
            Log.v(TAG, "diff: " + (t - mPrevTime) + " ms");
            mPrevTime = t;
            // Only SEARCH_USER is acted on; any other what value is ignored.
            switch (msg.what) {
                case SearchFriendActivity.SEARCH_USER: {
                    searchUser((String) msg.obj);
                    break;
                }
            }
        }
    };

    protected void searchUser(String query) {
        // The query is not checked here, so clearing the box also sends a request.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", mUserValue.getToken());
        params.put("q", query);
        CoreAPI.getUsersSearch(params, mOnGetUsersSearch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private static final class ItemHolder {
        /**
         * Reassigned on every bind, so a click on a recycled row resolves to the user it now
         * shows.
         */
        UserValue userValue;
        final FramedImageLoader icon;
        final ListRow.TwoLine twoLine;

        ItemHolder(final ListRow listRow) {
            icon = (FramedImageLoader) listRow.getContent(0);
            twoLine = (ListRow.TwoLine) listRow.getContent(1);
        }
    }

    private static final class Adapter extends BaseAdapter {
        private final List<UserValue> mUsers = new ArrayList<UserValue>();
        private final LayoutInflater mInflater;

        private final View.OnClickListener mOnUserClickedListener;

        Adapter(Context context, View.OnClickListener onUserClicked) {
            mInflater = LayoutInflater.from(context);
            mOnUserClickedListener = onUserClicked;
        }

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public UserValue getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not stay with a user once setUsers changes
            // the list.
            return position;
        }

        public void setUsers(List<UserValue> users) {
            // Copies the given users into the adapter's own list, replacing the old ones rather
            // than appending, then notifies the list view. The callback calls this from the UI
            // thread.
            mUsers.clear();
            mUsers.addAll(users);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            final View view;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.lobi_search_friend_list_item, null);
                view.setTag(new ItemHolder((ListRow) view));
                // The shared click listener is attached once, at inflation; it finds the clicked
                // user through the tag.
                view.setOnClickListener(mOnUserClickedListener);
            } else {
                view = convertView;
            }
            final UserValue item = getItem(position);
            bindView(view, item);
            return view;
        }

        private void bindView(View view, UserValue item) {
            ItemHolder holder = (ItemHolder) view.getTag();
            holder.userValue = item;
            holder.icon.loadImage(item.getIcon());
            holder.twoLine.setText(0, item.getName());
            holder.twoLine.setText(1, item.getDescription());
        }
    }

    private final CoreAPI.DefaultAPICallback<APIRes.GetUsersSearch> mOnGetUsersSearch = new CoreAPI.DefaultAPICallback<APIRes.GetUsersSearch>(
            this) {
        @Override
        public void onResponse(final APIRes.GetUsersSearch t) {
            // The list update is posted to the UI thread because adapter changes must happen
            // there. Each response replaces the whole list, so if searches overlap, the answer
            // that arrives last is shown.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.setUsers(t.users);
                }
            });
        }
    };

    private final View.OnClickListener mOnUserClickedListener = new View.OnClickListener() {
        public void onClick(View v) {
            ItemHolder holder = (ItemHolder) v.getTag();
            // The group id is read from the launching intent at click time and passed on
            // unchanged.
            final String gid = getIntent().getExtras().getString(SearchFriendActivity.EXTRA_OPT_GID);
            final UserValue userValue = holder.userValue;
            ProfileActivity.startProfileFromContactList(AccountDatastore.getCurrentUser(),
                    userValue, gid);
        }
    };
}
