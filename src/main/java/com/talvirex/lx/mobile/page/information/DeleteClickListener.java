/*
 * Handles taps on a grid item's delete icon: the icon's tag, which GridAdapter.getView sets to the
 * item's prd_id, becomes the owner's selected id.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

import com.talvirex.lx.mobile.page.R;

class DeleteClickListener implements View.OnClickListener
{
    final GridFragment owner;

    DeleteClickListener(GridFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.item_delete_image:
            System.out.println("***********  v.getTag()=" + v.getTag());
            owner.selectedPrdId = (String) v.getTag();
            // selectedPrdId must be set first, because buildDeleteUrl reads it when request type
            // 0x01 is built.
            owner.sendRequest(null, 0x01, null, false);
            break;
        }
    }
}
