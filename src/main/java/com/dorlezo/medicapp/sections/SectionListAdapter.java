/*
 * Feeds a ListView with one row per Section, showing its name at the saved text size and in the
 * section's colour when one is set. The text size is read from AppPreferences once, in the
 * constructor, so a later change shows only in a newly created adapter. Rows are recycled, and
 * each recycled row keeps a ViewHolder in its tag to skip repeated view lookups.
 */
package com.dorlezo.medicapp.sections;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.db.AppPreferences;
import com.dorlezo.medicapp.models.Section;

import java.util.List;

public class SectionListAdapter extends BaseAdapter{

    private final List<Section> sections;
    private final Context MyContext;
    private final int textSize;

    public SectionListAdapter(Context _myContext, List<Section> _sections) {
        this.sections = _sections;
        this.MyContext = _myContext;
        textSize = new AppPreferences(MyContext).getTextSize();

    }
    /**
     * Caches the row's TextView, stored as the view's tag.
     */
    static class ViewHolder {
        public TextView section_text;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater li = (LayoutInflater) MyContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.section_list_item, parent, false);
            holder.section_text = (TextView) convertView.findViewById(R.id.tv_section_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.section_text.setText(sections.get(position).name);
        holder.section_text.setTextSize(textSize );
        // The colour is applied only when it is non-empty, and it must be in a form that
        // Color.parseColor accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(sections.get(position).getColor())) {
            holder.section_text.setTextColor(Color.parseColor(sections.get(position).getColor()));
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
        // The row id is simply its position.
        return position;
    }

}
