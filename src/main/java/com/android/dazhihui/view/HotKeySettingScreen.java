/*
 * Lets the user choose which entries of one of three hot-key lists are shown, and in what order.
 * The lists arrive as parallel name, checked and id arrays in the launching intent, and `type` (0,
 * 1 or 2) says which list it is. The inner adapter edits all three arrays in place: it can check
 * every entry, invert the checks, or swap an entry with its neighbour. Nothing is written back
 * until Back is pressed. `onKeyDown` then copies the arrays into the matching `GlobalState` set,
 * stores them under that set's keys and closes the screen.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.widget.CustomTitle;

public class HotKeySettingScreen extends WindowsManager {
    /**
     * Built in setupViews from the intent arrays; onKeyDown reads its arrays back when saving.
     */
    HotKeySettingAdapter adapter;
    /**
     * The adapter lowers this on every successful moveUp and raises it on every moveDown, so it
     * holds the net downward moves made on this screen.
     */
    int moveCount = 0;
    private ListView hotKeyList;
    private KeyValueStore hotKeyStore;
    /**
     * Picks which `GlobalState` array set and which storage keys onKeyDown writes to; it is read
     * once from the intent.
     */
    private int type;

    @Override
    public void setupViews() {
        pageId = 700;
        Bundle extras = getIntent().getExtras();
        // The three arrays are used as parallel columns, so they are expected to have the same
        // length; the adapter indexes all of them by one position.
        String[] hotkeyArray = extras.getStringArray("hotkey");
        boolean[] checkedArray = extras.getBooleanArray("ishotkeycheck");
        byte[] hotKeyId = extras.getByteArray("hotkeyid");
        type = extras.getInt("type");
        setContentView(LayoutIds.hot_key_setting);
        setFatherLayout(findViewById(StringIds.hot_key_setting_root));
        CustomTitle title = (CustomTitle) findViewById(StringIds.hot_key_setting_title);
        title.setTitle("字段设置");
        hotKeyList = (ListView) findViewById(StringIds.hot_key_setting_list);
        adapter = new HotKeySettingAdapter(hotkeyArray, checkedArray, hotKeyId);
        hotKeyList.setAdapter(adapter);
        hotKeyStore = new KeyValueStore(this);
        hotKeyList.setOnItemClickListener(new HotKeySettingItemClickListener(this));
        hotKeyList.setOnItemSelectedListener(new HotKeySpinnerListener(this));
        Button checkAllButton = (Button) findViewById(StringIds.hot_key_setting_button);
        checkAllButton.setOnClickListener(new SelectAllToggleListener(this, checkAllButton));
    }

    @Override
    public void handleMenuItem(int menuId) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (type == 0) {
                    // The copies start at index 0 and run for the adapter's length, so each
                    // `GlobalState` destination must be at least that long, or arraycopy throws
                    // IndexOutOfBoundsException.
                    System.arraycopy(adapter.checked, 0, GlobalState.hotkeyChecks, 0, adapter.checked.length);
                    System.arraycopy(adapter.names, 0, GlobalState.hotkeyTitles, 0, adapter.names.length);
                    System.arraycopy(adapter.ids, 0, GlobalState.hotkeyIds, 0, adapter.ids.length);
                    // Each array is written under its own key, and the store is closed after every
                    // write.
                    hotKeyStore.putStringArray("HOTKEY_TITLE", GlobalState.hotkeyTitles);
                    hotKeyStore.close();
                    hotKeyStore.putBooleanArray("HOTKEY_CHECK", GlobalState.hotkeyChecks);
                    hotKeyStore.close();
                    hotKeyStore.putBlob("HOTKEY_ID", GlobalState.hotkeyIds);
                    hotKeyStore.close();
                } else if (type == 1) {
                    System.arraycopy(adapter.checked, 0, GlobalState.hotkeyChecks2, 0, adapter.checked.length);
                    System.arraycopy(adapter.names, 0, GlobalState.hotkeyTitles2, 0, adapter.names.length);
                    System.arraycopy(adapter.ids, 0, GlobalState.hotkeyIds2, 0, adapter.ids.length);
                    hotKeyStore.putStringArray("HOTKEY_TITLE_2", GlobalState.hotkeyTitles2);
                    hotKeyStore.close();
                    hotKeyStore.putBooleanArray("HOTKEY_CHECK_2", GlobalState.hotkeyChecks2);
                    hotKeyStore.close();
                    hotKeyStore.putBlob("HOTKEY_ID_2", GlobalState.hotkeyIds2);
                    hotKeyStore.close();
                } else if (type == 2) {
                    System.arraycopy(adapter.checked, 0, GlobalState.hotkeyChecks3, 0, adapter.checked.length);
                    System.arraycopy(adapter.names, 0, GlobalState.hotkeyTitles3, 0, adapter.names.length);
                    System.arraycopy(adapter.ids, 0, GlobalState.hotkeyIds3, 0, adapter.ids.length);
                    hotKeyStore.putStringArray("HOTKEY_TITLE_3", GlobalState.hotkeyTitles3);
                    hotKeyStore.close();
                    hotKeyStore.putBooleanArray("HOTKEY_CHECK_3", GlobalState.hotkeyChecks3);
                    hotKeyStore.close();
                    hotKeyStore.putBlob("HOTKEY_ID_3", GlobalState.hotkeyIds3);
                    hotKeyStore.close();

                }
                finish();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                launchScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Gives the list one row per name and owns the arrays the user edits. Each row has a check box
     * plus up and down images, and row listeners are given this adapter.
     */
    class HotKeySettingAdapter extends BaseAdapter {
        final HotKeySettingScreen screen = HotKeySettingScreen.this;
        String[] names = null;
        boolean[] checked = null;
        byte[] ids = null;
        private LayoutInflater inflater;

        public HotKeySettingAdapter(String[] names, boolean[] checked, byte[] ids) {
            this.names = names;
            this.checked = checked;
            this.ids = ids;
            inflater = LayoutInflater.from(HotKeySettingScreen.this);
        }

        // 寻找name对应的下标
        public int indexOfName(String name) {
            // Returns the first exact match, or -1 when nothing matches. `name` must not be null,
            // because equals is called on it.
            int index = -1;
            for (int i = 0; i < names.length; ++i) {
                if (name.equals(names[i])) {
                    index = i;
                    break;
                }
            }
            return index;
        }

        /**
         * 全选
         */
        public void checkAll() {
            for (int i = 0; i < checked.length; ++i) {
                checked[i] = true;
            }
        }

        /**
         * Swaps the entry with the one above it in all three arrays, which keeps name, check and
         * id aligned. For example, moveUp(2) trades entries 2 and 1. Position 0 and positions past
         * the end are ignored.
         */
        public void moveUp(int position) {
            if (position <= 0 || position >= checked.length) {
                return;
            }
            boolean bool = checked[position];
            checked[position] = checked[position - 1];
            checked[position - 1] = bool;
            String name = names[position];
            names[position] = names[position - 1];
            names[position - 1] = name;
            byte id = ids[position];
            ids[position] = ids[position - 1];
            ids[position - 1] = id;
            moveCount--;
        }

        /**
         * Flips each flag, so [true, false] becomes [false, true].
         */
        public void invertChecks() {
            for (int i = 0; i < checked.length; ++i) {
                if (checked[i]) {
                    checked[i] = false;
                } else {
                    checked[i] = true;
                }
            }
        }

        /**
         * Mirrors moveUp, so moveDown(1) trades entries 1 and 2. The last position is ignored
         * because nothing lies below it, as are negative positions.
         */
        public void moveDown(int position) {
            if (position < 0 || position >= checked.length - 1) {
                return;
            }
            boolean bool = checked[position];
            checked[position] = checked[position + 1];
            checked[position + 1] = bool;
            String name = names[position];
            names[position] = names[position + 1];
            names[position + 1] = name;
            byte id = ids[position];
            ids[position] = ids[position + 1];
            ids[position + 1] = id;
            moveCount++;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            HotKeySettingViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.hot_key_setting_item, null);
                holder = new HotKeySettingViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(StringIds.hot_key_item_check);
                holder.upButton = (ImageView) convertView.findViewById(StringIds.hot_key_item_up);
                holder.downButton = (ImageView) convertView.findViewById(StringIds.hot_key_item_down);
                convertView.setTag(holder);
            } else {
                holder = (HotKeySettingViewHolder) convertView.getTag();
            }
            // Text and check state are set on every call, because a recycled row still shows the
            // entry it held before.
            holder.checkBox.setText(names[position]);
            holder.checkBox.setChecked(checked[position]);
            // The check box takes the screen width less 100 pixels, which leaves room in the row
            // for the up and down images.
            holder.checkBox.setLayoutParams(new LinearLayout.LayoutParams(GlobalState.screenWidth - 100,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Listeners are rebound on every call, so the holder they receive is always the one
            // now showing this position.
            holder.checkBox.setOnClickListener(new HotKeySettingToggleListener(this, holder));
            holder.upButton.setOnClickListener(new HotKeyItemClickListener(this, holder));
            holder.downButton.setOnClickListener(new HotKeySettingRemoveListener(this, holder));
            return convertView;
        }

        class HotKeySettingViewHolder {
            CheckBox checkBox;
            ImageView upButton;
            ImageView downButton;
        }
    }
}
