/*
 * Lets the user pick one of three text sizes and previews it in an expandable list with a single
 * sample entry. Each size button stores its size on the hosting InformationFragmentActivity,
 * refreshes the list adapter so the sample is redrawn, and marks the chosen button as active. On
 * creation the button matching the activity's current size is highlighted and the one group is
 * expanded. Button references are cleared in onDestroyView, so the click and highlight methods
 * must only run while the view exists.
 */
package com.dorlezo.medicapp.information.information_fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.adapters.ExpandableListViewAdapter;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.information.InformationFragmentActivity;
import com.dorlezo.medicapp.models.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PageFragment implements View.OnClickListener {

    private Button small;
    private Button medium;
    private Button large;
    private ExpandableListView exv;
    /**
     * Kept as a field so onClick can call notifyDataSetChanged after each size change.
     */
    private ExpandableListViewAdapter exvAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.settings_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        List<SectionItem> data = getSettingsContent();

        setSmall((Button) view.findViewById(R.id.bt_settings_small));
        getSmall().setOnClickListener(this);
        setMedium((Button) view.findViewById(R.id.bt_settings_medium));
        getMedium().setOnClickListener(this);
        setLarge((Button) view.findViewById(R.id.bt_settings_large));
        getLarge().setOnClickListener(this);

        exv = (ExpandableListView) findViewById(R.id.expandable_list_view_settings);
        setExvAdapter(new ExpandableListViewAdapter(getActivity(), data));
        exv.setAdapter(exvAdapter);

        // The buttons must be assigned before this call, since it sets backgrounds on them.
        setInitialActiveItem();
        // Group 0 exists because getSettingsContent returns exactly one item.
        exv.expandGroup(0);


    }

    @Override
    public void onDestroyView() {
        small = null;
        medium = null;
        large = null;
        super.onDestroyView();
    }


    /**
     * Returns one header and paragraph pair used only to preview the current text size.
     */
    private List<SectionItem> getSettingsContent() {

        List<SectionItem> list = new ArrayList<SectionItem>();

        SectionItem item_text_example = new SectionItem();


        item_text_example.parent_header = "Sample Header Text";
        item_text_example.child_content = "Sample Paragraph Text";

        list.add(item_text_example);


        return list;
    }

    public static SettingsFragment newInstance() {
        SettingsFragment myFragment = new SettingsFragment();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onClick(View v) {
        // Sizes are 16, 18 and 20, and each case pairs a size with highlight choice 1, 2 or 3.
        // Example: tapping medium stores 18, refreshes the list and calls setBackground(2), which
        // marks medium active and resets small and large.
        int id = v.getId();
        switch (id) {
            case R.id.bt_settings_small:
                ((InformationFragmentActivity) getActivity()).setTextSize(16);
                // Tells the adapter its data changed so the list redraws its rows after the size
                // change.
                exvAdapter.notifyDataSetChanged();
                setBackground(1);
                break;
            case R.id.bt_settings_medium:
                ((InformationFragmentActivity) getActivity()).setTextSize(18);
                exvAdapter.notifyDataSetChanged();
                setBackground(2);
                break;
            case R.id.bt_settings_large:
                ((InformationFragmentActivity) getActivity()).setTextSize(20);
                exvAdapter.notifyDataSetChanged();
                setBackground(3);
                break;
        }

    }

    void setExvAdapter(ExpandableListViewAdapter exvAdapter) {
        this.exvAdapter = exvAdapter;
    }

    Button getSmall() {
        return small;
    }

    void setSmall(Button small) {
        this.small = small;
    }

    Button getMedium() {
        return medium;
    }

    void setMedium(Button medium) {
        this.medium = medium;
    }

    Button getLarge() {
        return large;
    }

    void setLarge(Button large) {
        this.large = large;
    }

    /**
     * Marks one button active and resets the other two to the plain drawable; any choice other
     * than 1 to 3 changes nothing.
     */
    void setBackground(int choice) {
        switch (choice) {
            case 1:

                small.setBackgroundResource(R.drawable.buttonactive);
                medium.setBackgroundResource(R.drawable.button);
                large.setBackgroundResource(R.drawable.button);
                break;
            case 2:
                medium.setBackgroundResource(R.drawable.buttonactive);
                small.setBackgroundResource(R.drawable.button);
                large.setBackgroundResource(R.drawable.button);
                break;
            case 3:
                large.setBackgroundResource(R.drawable.buttonactive);
                small.setBackgroundResource(R.drawable.button);
                medium.setBackgroundResource(R.drawable.button);
                break;

        }
    }

    /**
     * Only sets the matching button active and leaves the others as laid out; a size other than
     * 16, 18 or 20 highlights none.
     */
    void setInitialActiveItem() {
        switch (((InformationFragmentActivity) getActivity()).
                getTextSize()) {
            case 16:
                small.setBackgroundResource(R.drawable.buttonactive);
                break;
            case 18:
                medium.setBackgroundResource(R.drawable.buttonactive);
                break;
            case 20:
                large.setBackgroundResource(R.drawable.buttonactive);
                break;
        }
    }
}
