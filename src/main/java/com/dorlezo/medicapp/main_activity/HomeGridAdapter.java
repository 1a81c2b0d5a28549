/*
 * Turns a list of sections into home-grid cells. getView inflates a cell only when none is
 * recycled, choosing the square or plain layout by ApiConstants.GRID_LAYOUT, and keeps its child
 * views in a ViewHolder tag. On every call, fresh or recycled, it sets the name, the background
 * colour and the icon. The item id is the position.
 */
package com.dorlezo.medicapp.main_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.custom_views.CustomRectangleImageView;
import com.dorlezo.medicapp.models.Section;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<Section> sections;

	public HomeGridAdapter(Context _context, List<Section> _sections) {
		this.context = _context;
		this.sections = _sections;
	}

	static class ViewHolder {
		public CustomRectangleImageView background;
		public ImageView image;
		public TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only the exact value "square" selects the square cell; any other value gets the
			// plain one.
			convertView = li.inflate(ApiConstants.GRID_LAYOUT.equals("square") ? R.layout.square_grid_item : R.layout.grid_item, parent, false);
			holder.background = (CustomRectangleImageView) convertView.findViewById(R.id.grid_item_background);
			holder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
			holder.text = (TextView) convertView.findViewById(R.id.grid_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Section section = sections.get(position);
		holder.text.setText(section.name);
		holder.background.setColor(section.getColor());
		if (section.icon != null && section.icon.image != null) {
			ImageLoader.getInstance().displayImage(ApiConstants.WEBSITE_URL + section.icon.image, holder.image);
		} else {
			// Passing null clears the loader's target, so a recycled cell does not keep the icon
			// of the section it showed before.
			ImageLoader.getInstance().displayImage(null, holder.image);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
