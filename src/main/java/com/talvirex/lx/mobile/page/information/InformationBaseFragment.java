/*
 * Base for the information pages; initImageViews binds four image views by id from the hosting
 * activity, and any id missing from the activity's layout leaves that field null.
 */
package com.talvirex.lx.mobile.page.information;

import android.widget.ImageView;

import com.talvirex.lx.mobile.page.BaseFragment;
import com.talvirex.lx.mobile.page.R;

public abstract class InformationBaseFragment extends BaseFragment
{
    public ImageView imageEdit22;
    public ImageView imageEdit32;

    @Override
    public void initImageViews()
    {
        this.imageEdit1 = (ImageView) activity.findViewById(R.id.imageEdit1);
        this.imageEdit22 = (ImageView) activity.findViewById(R.id.imageEdit2);
        this.imageEdit32 = (ImageView) activity.findViewById(R.id.imageEdit3);
        this.imageBack = (ImageView) activity.findViewById(R.id.imageBack);
    }
}
