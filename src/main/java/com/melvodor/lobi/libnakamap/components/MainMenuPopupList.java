/*
 * Builds a styled popup menu list. Item holds an entry's icon resource, label, id and new flag.
 * Adapter inflates a ListRow for each new row, caches the row's child views in an ItemHolder kept
 * as the row's tag, and binds an Item to the row on every getView call. CheckableIcon is an image
 * view whose drawable state adds checked or pressed. showPopupListWindow creates a ListPopupWindow
 * with this menu's layout and animation style and hands it back to the caller.
 */
package com.melvodor.lobi.libnakamap.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.sdk.R;

public class MainMenuPopupList {

    private static final int STAMP_STORE_INDEX = -1;

    /**
     * Immutable menu entry: icon is a drawable resource id that is applied as the icon view's
     * background, and isNew decides whether the badge shows.
     */
    public static class Item {
        public final int icon;
        public final String label;
        public final int id;
        public final boolean isNew;

        public Item(int icon, String label, int id, boolean isNew) {
            this.icon = icon;
            this.label = label;
            this.id = id;
            this.isNew = isNew;
        }
    }

    /**
     * Caches the row's views once so they are not looked up again on each bind.
     */
    public static class ItemHolder {
        final CheckableIcon icon;
        final TextView label;
        final ImageView newIcon;

        ItemHolder(ListRow row) {
            // The row's content slot 0 must be a CheckableIcon, slot 1 a ListRow.OneLine holding
            // the line-0 text view, and slot 2 an ImageView; any other layout fails these casts
            // with ClassCastException.
            this.icon = (CheckableIcon) row.getContent(0);
            ListRow.OneLine line = (ListRow.OneLine) row.getContent(1);
            this.label = (TextView) line.findViewById(R.id.lobi_line_0);
            this.newIcon = (ImageView) row.getContent(2);
            // The badge image is set only here, when the holder is built; binding changes only its
            // visibility.
            this.newIcon.setImageResource(R.drawable.lobi_icn_new);
        }
    }

    public static class Adapter extends ArrayAdapter<Item> {

        private final LayoutInflater mLayoutInflater;
        private final int mIconLeftMargin;

        public Adapter(Context context) {
            // Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
            // layout is never used.
            super(context, 0);
            mLayoutInflater = LayoutInflater.from(context);
            Resources res = context.getResources();
            // One pixel value serves as both the left margin of the icon area and the right margin
            // of the badge area.
            mIconLeftMargin = res
                    .getDimensionPixelSize(R.dimen.lobi_main_menu_popup_icon_left_margin);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ListRow row;
            // Only a freshly inflated row gets its margins, text colour and holder; recycled rows
            // keep what they got at their first inflation, so nothing set in this branch may
            // depend on position.
            if (convertView == null) {
                row = (ListRow) mLayoutInflater.inflate(R.layout.lobi_popup_menu_item, null, false);
                final ItemHolder itemHolder = new ItemHolder(row);

                final FrameLayout leftContentArea = (FrameLayout) row.getContentArea(0);
                // The cast assumes the content area sits directly in a LinearLayout; setting the
                // params again makes the view request a layout with the new margin.
                final LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftContentArea
                        .getLayoutParams();
                leftParams.leftMargin = mIconLeftMargin;
                leftContentArea.setLayoutParams(leftParams);

                final FrameLayout rightContentArea = (FrameLayout) row.getContentArea(2);
                final LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightContentArea
                        .getLayoutParams();
                rightParams.rightMargin = mIconLeftMargin;
                rightContentArea.setLayoutParams(rightParams);

                // A colour state list, so the label's text colour can change with the label's view
                // state.
                itemHolder.label.setTextColor(getContext().getResources().getColorStateList(
                        R.color.lobi_popup_menu_text_color));

                row.setTag(itemHolder);
            } else {
                row = (ListRow) convertView;
            }

            final Item item = getItem(position);
            // Every row from this adapter got its tag in the null branch, so a recycled
            // convertView always carries a holder.
            final ItemHolder holder = (ItemHolder) row.getTag();

            holder.icon.setBackgroundResource(item.icon);
            holder.label.setText(item.label);
            // INVISIBLE rather than GONE keeps the badge's space, so labels line up whether or not
            // an item is new.
            holder.newIcon.setVisibility(item.isNew ? View.VISIBLE : View.INVISIBLE);

            return row;
        }

    }

    public static class CheckableIcon extends ImageView implements Checkable {

        /**
         * Single-entry state sets that onCreateDrawableState merges into the superclass state.
         */
        private static final int[] CHECKED_STATE = new int[] {
                android.R.attr.state_checked
        };
        private static final int[] PRESSED_STATE = new int[] {
                android.R.attr.state_pressed
        };

        private boolean mIsChecked = false;

        public CheckableIcon(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            final int[] drawableState;

            if (isChecked()) {
                drawableState = super.onCreateDrawableState(extraSpace + 1);
                mergeDrawableStates(drawableState, CHECKED_STATE);
            } else if (isPressed()) {
                drawableState = super.onCreateDrawableState(extraSpace + 1);
                mergeDrawableStates(drawableState, PRESSED_STATE);
            } else {
                drawableState = super.onCreateDrawableState(extraSpace);
            }

            return drawableState;
        }

        @Override
        public boolean isChecked() {
            return mIsChecked;
        }

        @Override
        public void setChecked(boolean checked) {
            mIsChecked = checked;
            // Makes the view rebuild its drawable state, which runs onCreateDrawableState with the
            // new flag.
            refreshDrawableState();
        }

        @Override
        public void toggle() {
            setChecked(!mIsChecked);
        }
    }

    public static final ListPopupWindow showPopupListWindow(Activity activity, View anchor,
            int checkedPosition) {
        // Only the layout and the animation style are set before the popup is returned.
        final ListPopupWindow listPopup = new ListPopupWindow(activity);
        listPopup.setLayoutId(R.layout.lobi_popup_menu);
        listPopup.setAnimationStyle(R.style.lobi_Animation_PopupWindow);

        return listPopup;
    }
}
