/*
 * Feeds an ExpandableListView from a list of SectionItem objects, one group per item: the header
 * row shows parent_header and the single child row shows child_content. Positions serve as the
 * group and child objects and as their ids. Both row builders copy the text size from the hosting
 * activity into the shared size field. In a SectionActivity the child row therefore uses whatever
 * size the most recent header row stored, and with any other host the size stays 1.
 */
package com.dorlezo.medicapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.information.InformationFragmentActivity;
import com.dorlezo.medicapp.models.SectionItem;
import com.dorlezo.medicapp.section.SectionActivity;

import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private List<SectionItem> sectionItems;
    /**
     * Text size applied to rows. It starts at 1 and is overwritten from the host activity while
     * rows are bound.
     */
    private int size = 1;

    public ExpandableListViewAdapter(Context context, List<SectionItem> _sectionItems) {
        this.context = context;
        this.setSectionItems(_sectionItems);
    }

    @Override
    public int getGroupCount() {
    	int count = 0;
        // A failure reading the list, such as a null list, is swallowed and the count stays 0,
        // which gives an empty list view.
        try {
            count = this.getSectionItems().size();
        }catch (Exception e){}
        return count;
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each section has exactly one child, the content row, so childPosition is always 0 in the
        // methods below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups and children are identified only by position, and no SectionItem is returned
        // here.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift if the list changes, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // A new header row is inflated only when there is no recycled view to reuse. Recycled rows
        // are fully rebound below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_group,
                    parent, false);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // Color 0 is fully transparent, so headers stay uncolored unless the host is an
        // InformationFragmentActivity, which gets a solid red background.
        int backgroundColor = 0;

        if(context instanceof SectionActivity){
            this.setSize(((SectionActivity)context).getTextSize());
        }else if(context instanceof InformationFragmentActivity){
            backgroundColor = Color.parseColor("#FF0909");
            this.setSize(((InformationFragmentActivity)context).getTextSize());
        }

        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setBackgroundColor(backgroundColor);
        lblListHeader.setTextSize(this.getSize());
        // Throws if groupPosition is outside the list. getGroupCount keeps positions within the
        // list's size.
        lblListHeader.setText(this.getSectionItems().get(groupPosition).parent_header);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_child,
                    parent, false);
        }

        // Only the information host refreshes the size here. Other hosts reuse the value left by
        // the last getGroupView call.
        if(context instanceof InformationFragmentActivity){
            this.setSize(((InformationFragmentActivity)context).getTextSize());
        }
        TextView lbllistChild = (TextView) convertView.findViewById(R.id.tvSettingsText);
        lbllistChild.setTextSize(this.getSize());
        lbllistChild.setText(this.getSectionItems().get(groupPosition).child_content);


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable so the list can deliver child click events.
        return true;
    }

    private List<SectionItem> getSectionItems() {
        return sectionItems;
    }

    private void setSectionItems(List<SectionItem> sectionItems) {
        this.sectionItems = sectionItems;
    }

    private int getSize() {
        return size;
    }

    private void setSize(int size) {
        this.size = size;
    }
}
