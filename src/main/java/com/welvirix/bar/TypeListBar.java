/*
 * Turns portal items from the net-disk controller into grouped UI rows for a TypeListAdapter.
 * absLoadRealData asks the controller for the items and passes them to onFetchRealData. genUiList
 * then builds rows in the insertion order of the style map.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.TypeListAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.PortalItem;
import com.zenlaren.models.GroupViewItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class TypeListBar extends GroupListBar<PortalItem> {

	/**
	 * LinkedHashMap keeps insertion order, and genUiList walks that order to fix the order of the
	 * rows.
	 */
	Map<String, Integer> style = new LinkedHashMap<String, Integer>();
	private final String TITLE = "t1";
	private final String L1 = "L1";
	private final String L1RU1B1 = "L1RU1B1";
	private final String L111 = "L111";

	public TypeListBar(Context context) {
		super(context, new TypeListAdapter(context));

		style.put("l1", 1);
		style.put(L1, 1);
		style.put(TITLE, 1);
		style.put(L1RU1B1, 3);
		style.put(L111, 3);

	}

	@Override
	public List<GroupViewItem> genUiList(List<PortalItem> src) {
		List<GroupViewItem> dest = new ArrayList<GroupViewItem>();

		Iterator<Entry<String, Integer>> iterator = null;
		// i is the next unused index in src, shared across all style keys.
		int i = 0;

		iterator = style.entrySet().iterator();

		// Example with 10 items: "l1" matches no branch and adds nothing. L1 takes item 0. t1 adds
		// a header without using up an item. L1RU1B1 takes items 1–3 and L111 takes items 4–6, so
		// items 7–9 get no row. With an empty list nothing is added, since each inner loop starts
		// past the end.
		while (iterator.hasNext()) {
			Entry<String, Integer> entry = iterator.next();
			String type = "";
			PortalItem portalItem = null;
			type = entry.getKey();
			int count = 0;

			for (int j = i; j < src.size(); j++) {
				portalItem = src.get(j);
				if (type.equals(TITLE)) {
					GroupViewItem item = new GroupViewItem();
					item.type = 1;
					item.view_type = TITLE;
					dest.add(item);
					break;
				} else if (type.equals(L1)) {
					dest.add(new GroupViewItem(portalItem, L1));
					i = j + 1;
					break;
				} else if (type.equals(L1RU1B1)) {
					dest.add(new GroupViewItem(portalItem, L1RU1B1));
					i = j + 1;
					// count runs 0, 1, 2, so each three-item style takes at most three items, and
					// fewer if src runs out.
					if (count != 2) {
						count++;
						continue;
					} else {
						break;
					}
				} else if (type.equals(L111)) {
					dest.add(new GroupViewItem(portalItem, L111));
					i = j + 1;
					if (count != 2) {
						count++;
						continue;
					} else {
						break;
					}
				}
			}
		}

		return dest;
	}

	@Override
	protected void absLoadRealData(final int cur_page, final int pageSize) {
		WelvirixApp
				.getInstance()
				.getNetdiskController()
				.findPortalItemList(true, 1,
						new NetDiskController.OnFindPortalItemListListener() {

							@Override
							public void onListRes(int code,
									ArrayList<PortalItem> list) {
								// The list's own size is passed as the count, and cur_page is
								// forwarded unchanged.
								onFetchRealData(code, list, cur_page,
										list.size());
							}
						});
	}
}
