/*
 * Backs a grid of checkboxes, one per string array whose first element is the label, and keeps
 * each row's checked state by position in the public chooseR map. The constructor either sets
 * every position to false or adopts a map passed in, so earlier choices can be restored and the
 * caller can read the result back through chooseR. getView inflates a new row on every call and
 * attaches a listener that writes the box's state into chooseR and redraws the grid.
 */
package com.valroto.foxlearnm.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionDialogAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String[]> list = null;
	private LayoutInflater inflater = null;
	/**
	 * Maps each position to its checked flag. getView reads it, and any caller collecting the
	 * selection reads it too.
	 */
	public Map<Integer, Boolean> chooseR = new HashMap<Integer, Boolean>();

	/**
	 * list must be an ArrayList or the cast fails. A non-null savedChoices becomes chooseR itself, so
	 * checks write into the caller's map. With null, every position starts unchecked.
	 */
	public SubscriptionDialogAdapter(Context context, List<String[]> list,
			Object savedChoices) {
		this.context = context;
		this.list = (ArrayList<String[]>) list;
		this.inflater = LayoutInflater.from(context);

		if (savedChoices == null) {
			for (int k = 0; k < list.size(); k++) {

				chooseR.put(k, false);
			}
		} else {

			this.chooseR = (Map<Integer, Boolean>) savedChoices;
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * No view recycling here: each call inflates afresh, and the holder set as tag is never read
	 * back by this adapter.
	 */
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		convertView = inflater.inflate(R.layout.subscription_gridview_item, null);
		GridViewItem gridviewitem = new GridViewItem();
		gridviewitem.detailName = (CheckBox) convertView
				.findViewById(R.id.subscription_item);
		convertView.setTag(gridviewitem);

		gridviewitem.detailName.setText(list.get(position)[0]);
		gridviewitem.detailName.setTextSize(CommonApplication.THRID_G_SIZE);

		// A position missing from an adopted map shows as unchecked, which avoids unboxing a null
		// Boolean.
		if (chooseR.containsKey(position)) {
			gridviewitem.detailName.setChecked(chooseR.get(position));
		} else {
			gridviewitem.detailName.setChecked(false);
		}

		// The listener is attached only after setChecked, so restoring the saved state above does
		// not trigger it on the freshly inflated box.
		gridviewitem.detailName
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {

						if (arg1) {
							chooseR.put(position, true);
							System.out.println("position----" + position);

						} else {
							chooseR.put(position, false);
						}
						// The redraw rebinds every row from chooseR, so the boxes on screen match
						// the map.
						notifyDataSetChanged();

					}
				});

		return convertView;
	}

	public final class GridViewItem {
		CheckBox detailName;
	}

}
