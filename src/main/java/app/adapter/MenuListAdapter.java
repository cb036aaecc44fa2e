/*
 * Binds a list of DeviceSpecsItem entries to menu rows for an AdapterView, setting each row's
 * icon, text, selector background and icon background colour, and tagging each row view with its
 * item; row views offered back through convertView are reused.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.DeviceSpecsItem;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter {

	private List<DeviceSpecsItem> items;
	private Context context;
	private LayoutInflater inflater;

	public MenuListAdapter(Activity activity, ArrayList<DeviceSpecsItem> items) {
		this.items = items;
		this.context = activity;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflate only when no recycled row is offered; a reused row has all four view properties
		// overwritten below, so no values from its previous item remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_list_item, null);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewIcon);
		TextView textView = (TextView) convertView.findViewById(R.id.textViewName);
		RelativeLayout rowLayout = (RelativeLayout) convertView.findViewById(R.id.rowLayout);

		// A position outside the list throws here.
		DeviceSpecsItem item = items.get(position);

		imageView.setImageResource(item.getDrawableId());
		textView.setText(item.getDisplayText());
		rowLayout.setBackgroundResource(item.getSelectorId());
		imageView.setBackgroundColor(item.getBackgroundColor());

		// The tag lets code holding the row view get back the DeviceSpecsItem it shows.
		convertView.setTag(item);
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
		// Ids are just positions, so an item's id changes when the list order changes.
		return position;
	}

}
