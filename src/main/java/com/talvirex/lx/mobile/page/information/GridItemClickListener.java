/*
 * Handles taps on grid cells only while the owner's adapter reports isEditing true; other taps do
 * nothing. A tap past the last row opens the add screen for a result, which
 * GridFragment.onActivityResult answers by reloading the list. A tap on an item stores its
 * insertdate under its prd_id in preferences, which removes its new-item dot on the next redraw.
 * It then splits prd_link at question marks, taking the part before the first one as a type word
 * and the next part as the url for the show screen.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener
{
    final GridFragment owner;

    GridItemClickListener(GridFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (owner.adapter.isEditing())
        {
            // records.getRowCount() - 1 < position holds for the add tile, the cell after the last
            // row.
            if (owner.records == null || owner.records.getRowCount() - 1 < position)
            {
                // click add icon
                Intent intent = new Intent();
                intent.setClass(owner.activity, Activity_add_infoTitle.class);
                owner.startActivityForResult(intent, 0x01);
            } else
            {
                owner.records.setCursor(position);
                String prdId = owner.records.getText("prd_id");
                String insertDate = owner.records.getText("insertdate");
                owner.editor.putString(prdId, insertDate);
                // The date is committed before the next screen starts, so it is stored when the
                // grid is next drawn.
                owner.editor.commit();
                String url = owner.records.getText("prd_link");
                int typeId = owner.records.getInt("type_id");
                String[] urls = url.split("\\?");
                Bundle bans = new Bundle();
                String title = owner.records.getText("prd_name");
                String type = urls[0];
                url = urls[1];
                // Example: a link beginning video? gives prdType 3, yp gives 4, and news or any
                // other word keeps the default 2.
                int prdType = 2;
                if ("news".equals(type))
                {
                    prdType = 2;
                } else if ("yp".equals(type))
                {
                    prdType = 4;
                } else if ("video".equals(type))
                {
                    prdType = 3;
                }
                bans.putString("prd_id", prdId);
                bans.putInt("type", prdType);
                bans.putString("title", title);
                bans.putString("type_id", String.valueOf(owner.records.getInt("type_id")));
                bans.putString("url", url);
                Intent intent = new Intent();
                intent.putExtras(bans);
                intent.setClass(owner.activity, Activity_show_news_menu.class);
                owner.startActivity(intent);
            }
        }
    }

}
