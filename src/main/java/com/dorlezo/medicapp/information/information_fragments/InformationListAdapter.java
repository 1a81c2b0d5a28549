/*
 * Adapts a list of information menu items for a list view, showing each item's text in a row built
 * from the section list item layout.
 */
package com.dorlezo.medicapp.information.information_fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.models.InfoMenuItem;

import java.util.List;

public class InformationListAdapter extends BaseAdapter {

	private final Context context;
	private final List<InfoMenuItem> items;

	public InformationListAdapter(Context _context, List<InfoMenuItem> _items) {
		this.context = _context;
		this.items = _items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list offers no recycled view; a recycled row just gets
		// its text replaced.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.section_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_section_item_text)).setText(items.get(position).text);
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
		// The position doubles as the id, so ids are unique only within the current list.
		return position;
	}
}
