/*
 * Shows StockItem entries in a list. Each getView call inflates a fresh row into a new
 * LinearLayout, fills the code, name and place text views from the item, and hides rows that have
 * no place.
 */
package com.stock.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.R;

public class StockListAdapter extends ArrayAdapter
{
  private Context context;

  public StockListAdapter(Context context)
  {
    super(context, R.layout.a_eno_lx_search_item_layout);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Every item added must be a StockItem, or this cast throws.
    StockItem item = (StockItem)getItem(position);

    // convertView is ignored, so each call builds a new row.
    LinearLayout layout = new LinearLayout(getContext());
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
    inflater.inflate(R.layout.a_eno_lx_search_item_layout, layout, true);

    TextView textView = (TextView)layout.findViewById(R.id.s_code);
    textView.setText(item.getCode());
    textView = (TextView)layout.findViewById(R.id.s_name);
    textView.setText(item.getName());
    textView = (TextView)layout.findViewById(R.id.s_place);
    textView.setText(item.getPlace());
    if (item.getPlace() == null) {
      // The hidden row still counts toward the adapter's items and positions.
      layout.setVisibility(View.GONE);
    }
    return layout;
  }
}
