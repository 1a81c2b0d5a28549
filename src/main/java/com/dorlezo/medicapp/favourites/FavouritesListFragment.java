/*
 * Lists the favourite sections and opens the tapped one through showFragment. An asset opens as an
 * AssetFragment from its slug. Any other entry is looked up again by slug, has its heading pushed,
 * and opens as a SectionFragment when it has no subsections or as a SectionListFragment otherwise.
 */
package com.dorlezo.medicapp.favourites;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.section.AssetFragment;
import com.dorlezo.medicapp.section.SectionFragment;
import com.dorlezo.medicapp.sections.SectionListAdapter;
import com.dorlezo.medicapp.sections.SectionListFragment;

import java.util.List;

public class FavouritesListFragment extends PageFragment {

	private List<Section> favourites;

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_section_list;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sectionActivity.myHelper.trackScreen("Favourites");
		// Kept in a field so the click handler reads the same list, by position, that the adapter
		// shows.
		favourites = sectionActivity.getFavouriteSections();
		ListView lvSections = (ListView) findViewById(R.id.lvSections);
		lvSections.setAdapter(new SectionListAdapter(sectionActivity, favourites));
		lvSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String slug = favourites.get(position).slug;
				// Any positive isAsset marks an asset, which opens at once with no lookup and no
				// heading push.
				if (favourites.get(position).isAsset > 0) {
					showFragment(AssetFragment.newInstance(slug), true);
					return;
				}
				Section section = sectionActivity.getSectionFromList(slug);
				sectionActivity.pushParentHeadingText(section);
				// A null and an empty subsection list both count as a leaf section.
				if (section.sub_sections == null || section.sub_sections.size() == 0) {
					showFragment(SectionFragment.newInstance(slug, null), true);
				} else {
					showFragment(SectionListFragment.newInstance(slug), true);
				}
			}
		});
	}

	public static FavouritesListFragment newInstance() {
		return new FavouritesListFragment();
	}
}
