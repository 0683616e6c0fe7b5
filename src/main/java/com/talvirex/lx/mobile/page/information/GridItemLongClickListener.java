/*
 * A long press on any cell sets the owner adapter's isEditing to false, so every item shows its
 * delete icon, then redraws the grid and updates the edit icon; returning true consumes the press
 * so no item click follows.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;
import android.widget.AdapterView;

class GridItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final GridFragment owner;

    GridItemLongClickListener(GridFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        owner.adapter.setEditing(false);
        owner.adapter.notifyDataSetChanged();
        owner.updateEditIcon(owner.imageEdit1);
        return true;
    }
}
