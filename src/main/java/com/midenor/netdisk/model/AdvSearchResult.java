/*
 * Parses a paged list response into typed items. The constructor reads totalRecords, totalPages
 * and currentPage, then turns each object in "list" into an item through the subclass's
 * instanceObj. instanceObj runs inside this constructor, before the subclass's own fields are
 * initialized, so it must not depend on them.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdvSearchResult<T extends JSONObjectHelper> {

	private List<T> mList;
	private int totalRecords = 0;
	private int totalPages = 0;
	private int currentPage = 0;
	
	
	private JSONArray list = null;
	
	public AdvSearchResult(JSONObject result) {
		mList = null;
		
		// A null result leaves getList() returning null. An exception partway through is printed,
		// and the list keeps only the items parsed before it.
		if (result == null)
			return;
		try{
			mList = new ArrayList<T>();
			totalRecords = result.getInt("totalRecords");
			totalPages = result.getInt("totalPages");
			currentPage = result.getInt("currentPage");
			// With zero records "list" is never read, so the response may omit it.
			if (totalRecords != 0)
			{
				list = result.getJSONArray("list");
				
				for (int i = 0; i < list.length(); i++)
				{
					JSONObject obj = list.getJSONObject(i);
					mList.add(instanceObj(obj));
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
	}

	public abstract T instanceObj(JSONObject obj);
	
	public List<T> getList() {
		return mList;
	}
	
	
	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	
}
