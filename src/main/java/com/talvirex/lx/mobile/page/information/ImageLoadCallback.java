/*
 * Receives a loaded bitmap for a grid position and puts it into the ImageView whose tag equals
 * that position, as set by GridAdapter.getView. When no view holds that tag, or the bitmap is
 * null, nothing changes.
 */
package com.talvirex.lx.mobile.page.information;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.talvirex.base.log.Logger;

class ImageLoadCallback implements ImageLoader.ImageLoadCallback
{
    final GridFragment fragment;

    ImageLoadCallback(GridFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(Bitmap bit, int arg0, View arg1)
    {
        ImageView image = (ImageView) fragment.gridView.findViewWithTag(arg0);
        Logger.log(fragment.tag + "  tag=" + arg0 + "    arg1=" + arg1 + "   " + image);
        if (image != null && bit != null)
        {
            image.setImageBitmap(bit);
        }
    }
}
