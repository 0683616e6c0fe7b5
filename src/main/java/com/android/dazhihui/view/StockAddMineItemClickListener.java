/*
 * Row click on the StockAddMineListScreen list. It finds the row's position from the stock code
 * shown in the row, then selects that position in the adapter.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * Per-row click listener for the StockAddMineListScreen adapter
 */
class StockAddMineItemClickListener implements View.OnClickListener {
    final StockAddMineListScreen.StockAddMineAdapter adapter;
    final StockAddMineListScreen.StockAddMineAdapter.StockAddMineViewHolder holder;

    StockAddMineItemClickListener(StockAddMineListScreen.StockAddMineAdapter adapter, StockAddMineListScreen.StockAddMineAdapter.StockAddMineViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position comes from the code text in codeView, not from the clicked view itself.
        int position = adapter.findPosition(holder.codeView.getText().toString());
        adapter.select(position);
    }
}
