/*
 * Binds DeviceSpecsItem entries to rows of the menu_screen_list_item layout, setting each row's
 * icon, icon background colour, selector background and text, and tagging the row with its item.
 * Unlike MenuListAdapter, each bind also applies padding from the menu_row_padding dimension to an
 * inner LinearLayout. Recycled row views are reused when offered.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.DeviceSpecsItem;

import java.util.ArrayList;
import java.util.List;

public class MenuScreenListAdapter extends BaseAdapter {

	private List<DeviceSpecsItem> items;
	private Context context;
	private LayoutInflater inflater;

	public MenuScreenListAdapter(Activity activity, ArrayList<DeviceSpecsItem> items) {
		this.items = items;
		this.context = activity;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched before inflating, so a position outside the list throws before any view work.
		DeviceSpecsItem deviceSpecsItem = items.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_screen_list_item, null);
			}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewIcon);
		TextView textView = (TextView) convertView.findViewById(R.id.textViewName);
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
		// Here the row layout is a LinearLayout, unlike the RelativeLayout row in MenuListAdapter.
		LinearLayout rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);

		imageView.setImageResource(deviceSpecsItem.getDrawableId());
		rowLayout.setBackgroundResource(deviceSpecsItem.getSelectorId());
		imageView.setBackgroundColor(deviceSpecsItem.getBackgroundColor());

		// Read in pixels on every bind and applied to all four sides, so a recycled row always
		// ends with the same padding.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.menu_row_padding);
		linearLayout.setPadding(padding, padding, padding, padding);

		textView.setText(deviceSpecsItem.getDisplayText());
		// The tag lets code holding the row view get back the item it shows.
		convertView.setTag(deviceSpecsItem);
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids are not stable if the list is reordered.
		return position;
	}

}
