/*
 * Shows the user's own information items as a grid of images with a trailing add tile, and lets
 * the user open, add or delete items. onCreateView sizes the cells, picks the column count and
 * sends the list request (type 0x00); handleResponse stores the returned table in records, and
 * GridAdapter renders one cell per row plus the add tile. The adapter's isEditing flag is switched
 * by the edit icon and by a long press, and it decides whether cells show delete icons or open
 * items on tap. SharedPreferences keyed by prd_id hold the insertdate seen when an item was last
 * opened, and getView draws a red dot on items whose current insertdate is later.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.SystemHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GridFragment extends InformationBaseFragment
{
    private SharedPreferences preferences;
    /**
     * Shared with GridItemClickListener, which writes each opened item's insertdate through it.
     */
    protected SharedPreferences.Editor editor;
    /**
     * Static, so one value is shared by every GridFragment; getView overwrites it for each cell
     * before reading it.
     */
    private static String lastUpdate = "";

    String tag = "Fragment_infor_grid";
    private int itemWidth = 120;
    private int itemHeight = 80;
    private int columnCount = 4;
    int columnSpacing;
    RecordTable records;
    GridAdapter adapter;
    ProgressBar progressBar;
    GridView gridView;

    /**
     * prd_id of the item whose delete icon was tapped; set by DeleteClickListener and read by
     * buildDeleteUrl.
     */
    String selectedPrdId = "";

    // 初始化偏好设置、适配器和编辑按钮
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The same preferences file backs the read in getView and the write in
        // GridItemClickListener, so both must keep using this name.
        preferences = activity.getSharedPreferences("lxzq", activity.MODE_PRIVATE);
        editor = preferences.edit();
        adapter = new GridAdapter(activity);
        // Both views are looked up in the hosting activity, not in the fragment's layout, so they
        // are null when the activity lacks those ids; the edit icon is wired up only when it is
        // found.
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBar01);
        imageEdit1 = (ImageView) activity.findViewById(R.id.imageEdit);
        if (imageEdit1 != null)
        {
            this.imageEdit1.setImageResource(R.drawable.eno_delete);
            // The icon starts as eno_delete; updateEditIcon later swaps it to eno_yes or hides it.
            imageEdit1.setOnClickListener(new EditToggleListener(this));
        }
    }

    // 创建网格视图并请求列表数据
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View parent = inflater.inflate(R.layout.a_eno_fragment_infor_grid, container, false);
        gridView = (GridView) parent.findViewById(R.id.infor_gridView);
        columnSpacing = SystemHelper.dpToPx(activity, 2);
        itemWidth = SystemHelper.dpToPx(activity, 160.0f) - 5;
        itemHeight = SystemHelper.dpToPx(activity, 120.0f) - 2;

        // Integer division of the display width by one cell plus its spacing; for example, if
        // itemWidth comes to 155 and columnSpacing to 2, a display 720 wide gives 720 / 157 = 4
        // columns.
        columnCount = activity.getWindowManager().getDefaultDisplay().getWidth() / (itemWidth + columnSpacing);
        gridView.setNumColumns(columnCount);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
        // The list request starts here, so every new view reloads the grid; the adapter itself is
        // attached later in onResume.
        sendRequest(progressBar, 0x00, null, false);
        return parent;
    }

    // 每次显示时重新绑定适配器
    @Override
    public void onResume()
    {
        super.onResume();
        System.out.println("========onresume=====1========");
        if (adapter == null)
        {
            adapter = new GridAdapter(activity);
            System.out.println("========onresume=====adapter == null========");
        }
        // The adapter is rebound each time the fragment resumes. gridView must already be created
        // by onCreateView().
        gridView.setAdapter(adapter);
        System.out.println("========onresume=====2========");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        System.out.println("========onStart=============");
    }

    private String buildListUrl()
    {
        // 我的资讯列表
        StringBuffer sendData = new StringBuffer();
        sendData.append("tc_mfuncno=560&tc_sfuncno=60");
        return sendData.toString();
    }

    private String buildDeleteUrl()
    {
        StringBuffer sendData = new StringBuffer();
        sendData.append("tc_mfuncno=560&tc_sfuncno=11");
        sendData.append("&prd_id=" + selectedPrdId);
        return sendData.toString();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * One listener instance serves every cell's delete icon and tells cells apart by the view tag
     * set in getView.
     */
    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    @Override
    public void handleResponse(int requestType, RecordTable[] rt)
    {
        switch (requestType)
        {
        case 0x00:
            // Only the first table of the response is used; notifyDataSetChanged makes getCount
            // pick up the new row count.
            this.records = rt[0];
            Logger.log("gridRs.getRecords()=" + records.getRowCount());
            Logger.logRecords("info_grid", records, "", true);
            this.adapter.notifyDataSetChanged();
            break;
        case 0x01:
            Bundle bundle = new Bundle();
            SystemHelper.printRecords(rt, "", true);
            // Success means the first integer of the first table is non-zero; on success the list
            // is requested again so the deleted item leaves the grid, and dialog 22 is shown,
            // otherwise dialog 21.
            if (rt != null && rt[0].getIntAt(0) != 0)
            {
                bundle.putString("msg", "删除资讯成功！");
                this.sendRequest(null, 0x00, null, false);
                activity.showDialog(22, bundle);
            } else
            {
                bundle.putString("msg", "删除资讯失败！");
                activity.showDialog(21, bundle);
            }
            break;
        }
    }

    @Override
    public String buildUrl(int requestType)
    {
        String sendData = "";
        switch (requestType)
        {
        case 0x00:
            sendData = this.buildListUrl();
            break;
        case 0x01:
            sendData = buildDeleteUrl();
            break;
        // Unknown request types fall back to the list query.
        default:
            sendData = this.buildListUrl();
            break;
        }
        return sendData;
    }

    // 从添加资讯页面返回后重新加载列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The list is reloaded for every requestCode and resultCode, including a cancelled return;
        // isAdd is only logged.
        Logger.log(tag + " data=== " + data);
        this.sendRequest(null, 0x00, null, false);
        if (data != null)
        {
            boolean isAdd = data.getBooleanExtra("isAdd", false);
            Logger.log(tag + " data=== " + data + "    " + isAdd);
        }
    }

    void updateEditIcon(ImageView imageEditView)
    {
        // When isEditing is true the icon is hidden; otherwise it shows eno_yes, and tapping it
        // through EditToggleListener turns isEditing back on.
        if (this.adapter.isEditing())
        {
            imageEditView.setVisibility(View.GONE);
        } else
        {
            imageEditView.setImageResource(R.drawable.eno_yes);
            imageEditView.setVisibility(View.VISIBLE);
        }
    }

    private void drawDot(Bitmap bit)
    {
        // 设置画笔 颜色
        System.out.println("================设置小圆点=====1111=========");
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // 去锯齿
        paint.setAntiAlias(true);

        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        // 去锯齿
        paint2.setAntiAlias(true);

        // Draws onto the passed bitmap itself, which must be mutable for Canvas to accept it. The
        // white circle of radius 9 goes first, so the red circle of radius 7 on top leaves a
        // 2-pixel white ring, both centred 10 pixels in from the top-right corner.
        Canvas c = new Canvas(bit);
        // 在右上角画白色底圈
        c.drawCircle(bit.getWidth() - 10, 10, 9, paint2);
        c = new Canvas(bit);
        // 在右上角画红色实心圆点
        c.drawCircle(bit.getWidth() - 10, 10, 7, paint);
        System.out.println("================设置小圆点======2222========");
    }

    /**
     * Renders records as grid cells; editing starts true, so a new adapter shows items without
     * delete icons.
     */
    class GridAdapter extends BaseAdapter
    {
        private Context context;
        private ImageLoader imageLoader;
        private boolean editing = true;

        public GridAdapter(Context context)
        {
            this.context = context;
            this.imageLoader = new ImageLoader();
        }

        @Override
        public int getCount()
        {
            // One extra cell is always counted for the add tile, and with no table or an error
            // table only that tile exists; for example, three rows give a count of 4, with
            // positions 0 to 2 for items and 3 for the tile.
            if (records == null || records.isError())
            {
                return 1;
            } else
            {
                return records.getRowCount() + 1;
            }
        }

        @Override
        public Object getItem(int arg0)
        {
            // Cells read records directly through setCursor, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2)
        {
            View ret = arg1;
            if (ret == null)
            {
                ret = LayoutInflater.from(activity).inflate(R.layout.a_eno_item_list_infor_image, arg2, false);
            }
            ImageView imageView = (ImageView) ret.findViewById(R.id.item_list_image);
            ImageView deleteView = (ImageView) ret.findViewById(R.id.item_delete_image);
            // The position is stored as an Integer tag so ImageLoadCallback can find this
            // ImageView with findViewWithTag once a bitmap arrives; the image goes to whichever
            // view holds that position at that moment.
            imageView.setTag(Integer.valueOf(arg0));
            int addWidth = SystemHelper.dpToPx(context, 12);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth - addWidth, itemHeight);
            params.width = itemWidth;
            params.height = itemHeight;
            imageView.setLayoutParams(params);
            deleteView.setOnClickListener(deleteClickListener);

            // arg0 > getCount() - 2 selects the last position, the add tile; with three rows
            // getCount is 4, and position 3 is the only one above 2.
            if (records == null || records.isError() || arg0 > this.getCount() - 2)
            {
                // 最后一格显示添加图标
                imageView.setImageResource(R.drawable.eno_zixun_add);
                deleteView.setVisibility(View.GONE);
            } else
            {
                // The getText calls below read the row at the cursor, so setCursor must come
                // before them.
                records.setCursor(arg0);
                String id = records.getText("prd_id");

                // The stored value is the insertdate saved when this item was last opened, or an
                // empty string if it never was.
                lastUpdate = preferences.getString(id, "");

                String startDate = records.getText("insertdate");
                System.out.println("===========最新更新时间====" + startDate + "===保存的时间==" + lastUpdate);
                String url = records.getText("prd_id");
                // The item's prd_id is what is passed to the loader as its url argument.
                Bitmap bit = this.imageLoader.load(context, arg0, imageView, url, new ImageLoadCallback(GridFragment.this));
                if (bit != null)
                {
                    // 比较当前资讯时间和 记录点的时间，决定是否绘制小圆点
                    boolean res = isNewer(startDate, lastUpdate);
                    System.out.println("$$$$$$$$$$$$$" + lastUpdate);
                    // The dot is drawn only while isEditing is true and the item's insertdate is
                    // later than the stored one.
                    if (adapter.isEditing())
                    {
                        if (res)
                        {
                            // 如果可以点击
                            drawDot(bit);
                        }
                    }

                    imageView.setImageBitmap(bit);
                } else
                {
                    // Clearing the image keeps a recycled cell from showing another item's
                    // picture.
                    imageView.setImageBitmap(null);
                }
                Logger.log(tag + "    arg0=" + arg0);
                // The delete icon carries the prd_id that DeleteClickListener reads on tap.
                deleteView.setTag(url);
                // Delete icons show only while isEditing is false, which is the state a long press
                // switches to.
                if (isEditing())
                {
                    deleteView.setVisibility(View.GONE);
                } else
                {
                    deleteView.setVisibility(View.VISIBLE);
                }
            }

            return ret;
        }

        public boolean isEditing()
        {
            return editing;
        }

        public void setEditing(boolean editing)
        {
            this.editing = editing;
        }

    }

    /**
     * Returns false whenever data2 is empty, so an item never opened gets no dot. Otherwise it
     * parses both strings with the same pattern and returns true when data1 is strictly later, and
     * also true when either string fails to parse.
     */
    private static boolean isNewer(String data1, String data2)
    {
        boolean flag = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        if (data2.length() > 0)
        {
            try
            {
                Date dt1 = df.parse(data1);
                Date dt2 = df.parse(data2);
                System.out.println("-------data2---------" + data2);
                if (dt1.getTime() > dt2.getTime())
                {
                    System.out.println("dt1 在dt2之后");
                    flag = true;
                } else
                {
                    flag = false;
                }
            } catch (Exception exception)
            {
                exception.printStackTrace();
                flag = true;
            }
        }
        return flag;
    }
}
