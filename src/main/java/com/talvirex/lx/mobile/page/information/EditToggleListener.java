/*
 * Flips the owner adapter's isEditing flag on each tap, then refreshes the edit icon and redraws
 * the grid so delete icons and new-item dots follow the new flag.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

class EditToggleListener implements View.OnClickListener
{
    final GridFragment owner;

    EditToggleListener(GridFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.adapter.isEditing())
        {
            owner.adapter.setEditing(false);
        } else
        {
            owner.adapter.setEditing(true);
        }
        owner.updateEditIcon(owner.imageEdit1);
        owner.adapter.notifyDataSetChanged();
    }
}
