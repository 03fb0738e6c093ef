/*
 * Stand-in for the Lobi profile screen (its server can't be had here): shows the user's name and
 * description.
 */
package com.melvodor.lobi.sdk.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.LobiCore;

public class ProfileActivity extends PathRoutedActivity {

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_GID = "gid";

    public static void startProfileFromContactList(UserValue me, UserValue user, String gid) {
        Context context = LobiCore.getContext();
        context.startActivity(new Intent(context, ProfileActivity.class)
                .putExtra(EXTRA_NAME, user.getName())
                .putExtra(EXTRA_DESCRIPTION, user.getDescription())
                .putExtra(EXTRA_GID, gid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra(EXTRA_NAME) + "\n" + getIntent().getStringExtra(EXTRA_DESCRIPTION));
        setContentView(view);
    }
}
