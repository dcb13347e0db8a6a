package com.solvolia.zhenwang.model;

import java.util.ArrayList;
import java.util.List;

/** A titled group of metal names; row 0 is the title, the metals follow. */
public class MetalIndustryBean {

	private final String title;
	private final List<String> items = new ArrayList<String>();

	public MetalIndustryBean(String title) {
		this.title = title;
	}

	public void addItem(String item) {
		items.add(item);
	}

	/** The rows, the title row included. */
	public int getItemCount() {
		return items.size() + 1;
	}

	/** Row 0 is the title, row i the i-th metal. */
	public String getItem(int position) {
		// Position 1 maps to items index 0; a position below 0 or past getItemCount() - 1 throws
		// from the list.
		return position == 0 ? title : items.get(position - 1);
	}
}
