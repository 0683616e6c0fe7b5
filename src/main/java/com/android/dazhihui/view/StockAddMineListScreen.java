/*
 * Shows the user's saved stock list as editable rows of shortened code and name, with per-row up,
 * down and delete controls and a button that clears the whole list. Codes and names arrive as two
 * parallel string arrays in the launching intent; setupViews derives the display codes from them
 * and hands all three arrays to the inner adapter. The adapter keeps three index-aligned lists and
 * changes them together; moves, removals and clears also update the saved list in
 * GlobalState.freeStockList and persist it through Functions. The back key returns to
 * StockMineListScreen and removes this screen from the window stack.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.DrawableIds;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.resources.ResourceIds.ViewIds;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * Only setupViews, the dialogs and the key handling do work here; the network and menu callbacks
 * are left empty.
 */
public class StockAddMineListScreen extends WindowsManager {
    private ListView listView;
    /**
     * Package-private, so the row and dialog listeners constructed with this screen can call it.
     */
    StockAddMineAdapter adapter;
    private String[] codes = null;
    private String[] names = null;
    /**
     * Rewritten each time onCreateDialog builds a dialog, so it holds the title of the last dialog
     * built.
     */
    private String dialogTitle = "";
    private Button deleteButton;

    @Override
    public void setupViews() {
        pageId = 1101;
        // The intent's "codes" and "names" arrays are expected to be the same length and in the
        // same order, row i pairing codes[i] with names[i].
        Bundle b = getIntent().getExtras();
        codes = b.getStringArray("codes");
        names = b.getStringArray("names");
        Functions.printDebug("codes length = " + codes.length);
        // Sized from the incoming codes before the empty check; the branch below replaces it with
        // an empty array when there is nothing to show.
        String[] displayCodes = new String[codes.length];
        // A null first code is treated like an empty list, and names is emptied too so the adapter
        // sees three matching lengths.
        if (codes == null || codes.length == 0 || codes[0] == null) {
            codes = new String[0];
            names = new String[0];
            displayCodes = new String[0];
        } else {
            for (int i = 0; i < displayCodes.length; i++) {
                if (codes[i] != null) {
                    // A null code further along becomes an empty display string rather than
                    // stopping the loop.
                    displayCodes[i] = Functions.stripMarketPrefix(codes[i]);
                } else {
                    displayCodes[i] = "";
                }
            }
        }
        setContentView(LayoutIds.stockAddMineList);
        listView = (ListView) findViewById(ViewIds.stockList);
        // The adapter copies the arrays into its own lists, so later edits do not write back into
        // codes or names.
        adapter = new StockAddMineAdapter(names, codes, displayCodes);
        listView.setAdapter(adapter);

        deleteButton = (Button) findViewById(ViewIds.deleteAllButton);
        deleteButton.setOnClickListener(new DeleteClickListener());

    }

    @Override
    public void initData() {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 asks the user to confirm clearing every row; any other id only reports that the
        // list is already empty and offers a single confirm button.
        AlertDialog dg = null;
        if (id == 0) {
            dialogTitle = "是否删除全部自选股？";
            dg = new AlertDialog.Builder(this)
                    .setIcon(DrawableIds.alertIcon)
                    .setTitle(dialogTitle)
                    .setPositiveButton(StringIds.confirm, new StockAddMineListDialogListener(this))
                    .setNegativeButton(StringIds.cancel, new StockAddMineDismissListener(this))
                    .create();
        } else {
            dialogTitle = "我的自选中已经无自选股！";
            dg = new AlertDialog.Builder(this)
                    .setIcon(DrawableIds.alertIcon)
                    .setTitle(dialogTitle)
                    .setPositiveButton(StringIds.confirm, new StockAddDialogDismissListener(this))
                    .create();
        }
        return dg;
    }

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The adapter's row count, not the original codes array, decides the dialog, so rows
            // deleted one by one are counted correctly.
            if (adapter.getCount() > 0) {
                showDialog(0);
            } else {
                showDialog(1);
            }
        }
    }

    /**
     * Row i is held at index i of names, codes and displayCodes; every method that moves, removes
     * or clears rows must change all three lists in the same way.
     */
    class StockAddMineAdapter extends BaseAdapter {
        private ArrayList names = new ArrayList();
        private ArrayList codes = new ArrayList();
        private ArrayList displayCodes = new ArrayList();
        private LayoutInflater inflater = LayoutInflater.from(StockAddMineListScreen.this);

        /**
         * The loop runs over names.length, so codes and displayCodes must have at least that many
         * entries or indexing fails.
         */
        public StockAddMineAdapter(String[] names, String[] codes, String[] displayCodes) {
            for (int i = 0; i < names.length; i++) {
                this.names.add(names[i]);
                this.codes.add(codes[i]);
                this.displayCodes.add(displayCodes[i]);
            }
        }

        /**
         * Compares against the shortened display codes with exact equality, so a caller must pass
         * the code without its market prefix; no match returns -1.
         */
        public int findPosition(String code) {
            for (int i = 0; i < displayCodes.size(); i++) {
                if (((String) (displayCodes.get(i))).equals(code)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Matches against the shown names. Returns the first match, or -1 when nothing matches.
         */
        public int indexOfName(String name) {
            for (int i = 0; i < names.size(); i++) {
                if (((String) (names.get(i))).equals(name)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Puts the row's full code back into the saved stock list; -1 adds nothing.
         */
        public void addItem(int position) {
            if (position == -1 || position >= codes.size())
                return;
            Functions.addFreeStock((String) codes.get(position));
            Functions.saveFreeStockList();
        }

        /**
         * Opens the minute screen on the row, with all listed codes to step through.
         */
        public void select(int position) {
            if (position == -1 || position >= codes.size())
                return;
            GlobalState.pendingStockCode = (String) codes.get(position);
            GlobalState.pendingStockName = (String) names.get(position);
            GlobalState.stockIndex = position;
            GlobalState.stockCodes = (String[]) codes.toArray(new String[codes.size()]);
            launchScreen(MinuteScreen.class);
        }

        /**
         * An empty list returns at once, so the saved list is reset only when there are rows to
         * remove.
         */
        public void clear() {
            if (codes.size() == 0 || names.size() == 0)
                return;
            // Passing each list to its own removeAll empties it completely.
            codes.removeAll(codes);
            names.removeAll(names);
            displayCodes.removeAll(displayCodes);
            Functions.resetFreeStockList();
            notifyDataSetChanged();
        }

        /**
         * For position 2 the saved entry at index 1 is removed and reinserted at index 2, and rows
         * 1 and 2 swap in all three lists; position 0 is already at the top and does nothing.
         */
        public void moveUp(int position) {
            if (position == 0)
                return;
            // keep the saved list in the same order as the displayed one
            String tempStockCode = "";
            tempStockCode = (String) GlobalState.freeStockList.elementAt(position - 1);
            GlobalState.freeStockList.removeElementAt(position - 1);
            GlobalState.freeStockList.insertElementAt(tempStockCode, position);
            Functions.saveFreeStockList();

            String tempCode = (String) codes.get(position);
            codes.set(position, codes.get(position - 1));
            codes.set(position - 1, tempCode);
            String tempName = (String) names.get(position);
            names.set(position, names.get(position - 1));
            names.set(position - 1, tempName);
            String displayCode = (String) displayCodes.get(position);
            displayCodes.set(position, displayCodes.get(position - 1));
            displayCodes.set(position - 1, displayCode);
            notifyDataSetChanged();
        }

        /**
         * For position 1 in a three-row list the saved entry at index 2 is removed and reinserted
         * at index 1, and rows 1 and 2 swap; the last row does nothing.
         */
        public void moveDown(int position) {
            if (position == codes.size() - 1)
                return;
            // keep the saved list in the same order as the displayed one
            String tempStockCode = "";
            tempStockCode = (String) GlobalState.freeStockList.elementAt(position + 1);
            GlobalState.freeStockList.removeElementAt(position + 1);
            GlobalState.freeStockList.insertElementAt(tempStockCode, position);
            Functions.saveFreeStockList();

            String tempCode = (String) codes.get(position);
            codes.set(position, codes.get(position + 1));
            codes.set(position + 1, tempCode);
            String tempName = (String) names.get(position);
            names.set(position, names.get(position + 1));
            names.set(position + 1, tempName);
            String displayCode = (String) displayCodes.get(position);
            displayCodes.set(position, displayCodes.get(position + 1));
            displayCodes.set(position + 1, displayCode);
            notifyDataSetChanged();
        }

        /**
         * The saved list is updated by the row's full code rather than by index, then the same
         * index is dropped from each of the three lists.
         */
        public void removeAt(int position) {
            if (position == -1 || position >= codes.size())
                return;
            if (codes.size() == 0 || names.size() == 0)
                return;
            String code = (String) codes.get(position);
            Functions.removeFreeStock(code);
            codes.remove(position);
            names.remove(position);
            displayCodes.remove(position);
            notifyDataSetChanged();
        }

        /**
         * The count comes from names, which stays the same length as the other two lists.
         */
        @Override
        public int getCount() {
            return names.size();
        }

        /**
         * Returns the position itself rather than row data; callers read rows through the
         * adapter's lists.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row once and caches its child views in a holder stored as the view's tag, so
         * a recycled row skips the findViewById lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockAddMineViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.stockAddMineItem, null);
                holder = new StockAddMineViewHolder();
                holder.codeView = (TextView) convertView.findViewById(ViewIds.itemCode);
                holder.nameView = (TextView) convertView.findViewById(ViewIds.itemName);
                holder.upButton = (ImageView) convertView.findViewById(ViewIds.itemUp);
                holder.downButton = (ImageView) convertView.findViewById(ViewIds.itemDown);
                holder.deleteButton = (Button) convertView.findViewById(ViewIds.itemDelete);
                convertView.setTag(holder);
            } else {
                holder = (StockAddMineViewHolder) convertView.getTag();
            }

            holder.codeView.setText((String) displayCodes.get(position));
            holder.nameView.setText((String) names.get(position));
            // Text size is applied on every bind so rows follow the current GlobalState.textSize
            // even when views are reused.
            holder.codeView.setTextSize(GlobalState.textSize);
            holder.nameView.setTextSize(GlobalState.textSize);
            // New listeners are attached on each bind so a recycled row's buttons act on the
            // holder it now shows, not on the row it showed before.
            holder.deleteButton.setOnClickListener(new StockAddMineRemoveListener(this, holder));
            holder.upButton.setOnClickListener(new UpButtonClickListener(this, holder));
            holder.downButton.setOnClickListener(new DownButtonClickListener(this, holder));

            return convertView;
        }

        class StockAddMineViewHolder {
            TextView nameView;
            TextView codeView;
            ImageView upButton;
            ImageView downButton;
            Button deleteButton;
        }

    }


    @Override
    public void onResponse(Response response) {

    }

    @Override
    public void onError(Exception error) {

    }

    @Override
    public void handleMenuItem(int itemID) {
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    /**
     * Back opens StockMineListScreen, then removes this screen from the window stack and finishes
     * it; search opens SearchStockScreen and leaves this screen running. The method always returns
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchScreen(StockMineListScreen.class);
            GlobalState.windowStack.remove(this);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            launchScreen(SearchStockScreen.class);
        }
        return false;
    }

    /**
     * Always returns false and does nothing on key release.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

}
