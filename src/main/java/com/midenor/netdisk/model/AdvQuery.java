/*
 * Builds the query object sent with list requests: page size, page number, optional sort entries,
 * optional filter terms and an optional search key. Callers add filter terms as small JSON arrays
 * and sort terms as {sort, order} objects, then call getJSONObject or toString to get the request
 * object. The sort and filter arrays are created on the first add, so parts never touched are left
 * out of the output. The defaults are limit 1000 and page 1.
 */
package com.midenor.netdisk.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API advQuery格式
 * <p>
 * 等于 =
 * <p>
 * 不等于 !=
 * <p>
 * 小于等于 <=
 * <p>
 * 大于 >
 * <p>
 * 在列表 in
 */
public class AdvQuery {

    public static final String PAIR_EQUAL = "=";
    public static final String PAIR_NOTEQUAL = "!=";
    public static final String PAIR_IN = "in";
    public static final String BIGGER = ">";
    public static final String SMALLER = "<=";

    public static final String ORDER_OR = "or";
    public static final String ORDER_AND = "and";

    public static final String ORDER_ASC = "asc";
    public static final String ORDER_DESC = "desc";

    private static final String TAG = "AdvQuery";

    /**
     * Page 1 is the default and getJSONObject leaves it out, so only later pages send currentPage.
     */
    private int currentPage = 1;
    private int limit = 1000;
    private JSONArray sortList = null;
    private JSONArray mAdvSearch = null;
    private String searchKey = null;

    /**
     * Appends one three-element term. For example, ("state", PAIR_EQUAL, "1") adds
     * ["state","=","1"] to the filter array.
     */
    public void addAdvSearchTerm(String key, String operator, String value) {
        if (mAdvSearch == null)
            mAdvSearch = new JSONArray();
        JSONArray aItem = new JSONArray();
        aItem.put(key);
        aItem.put(operator);
        aItem.put(value);
        mAdvSearch.put(aItem);
    }

    /**
     * Same shape as the String overload, but the middle slot holds a JSON number instead of an
     * operator string.
     */
    public void addAdvSearchTerm(String key, int op, String value) {
        if (mAdvSearch == null)
            mAdvSearch = new JSONArray();
        JSONArray aItem = new JSONArray();
        aItem.put(key);
        aItem.put(op);
        aItem.put(value);
        mAdvSearch.put(aItem);
    }

    /**
     * The middle slot is itself a JSONArray, so a term can nest others: [conj, [...], value].
     */
    public void addAdvSearchTerm(String conj, JSONArray op, String value) {
        if (mAdvSearch == null)
            mAdvSearch = new JSONArray();
        JSONArray aItem = new JSONArray();
        aItem.put(conj);
        aItem.put(op);
        aItem.put(value);
        mAdvSearch.put(aItem);
    }

    /**
     * Wraps the given array in one more array before appending, so the filter array gets [[...]]
     * rather than the array's own elements.
     */
    public void addAdvSearchTerm(JSONArray aSearch) {
        if (mAdvSearch == null)
            mAdvSearch = new JSONArray();
        JSONArray aItem = new JSONArray();
        aItem.put(aSearch);
        mAdvSearch.put(aItem);
    }


    public void addSortListTerm(String sortKey, String sortDirection) {
        if (sortList == null)
            sortList = new JSONArray();
        // A JSONException here is only logged, and the item is appended anyway.
        JSONObject item = new JSONObject();
        try {
            item.put("sort", sortKey);
            item.put("order", sortDirection);
        } catch (JSONException e) {
            Log.e(TAG, "addSortListTerm fail");
        }
        sortList.put(item);
    }

    public void setmAdvSearch(JSONArray mAdvSearch) {
        this.mAdvSearch = mAdvSearch;
    }

    public JSONArray getmAdvSearch() {
        return mAdvSearch;
    }

    /**
     * 用于接口的查询条件
     */
    public JSONObject getJSONObject() {
        // Each put has its own try, so a failure on one key keeps the keys already added. With
        // nothing set, the result is {"limit":1000}.
        JSONObject obj = new JSONObject();
        try {
            obj.put("limit", limit);
        } catch (JSONException e) {

        }
        try {
            if (currentPage != 1)
                obj.put("currentPage", currentPage);
        } catch (JSONException e) {

        }
        try {
            if (sortList != null)
                obj.put("sortList", sortList);
        } catch (JSONException e) {

        }
        try {
            if (mAdvSearch != null)
                obj.put("advSearch", mAdvSearch);
        } catch (JSONException e) {

        }
        try {
            if (searchKey != null)
                obj.put("searchKey", searchKey);
        } catch (JSONException e) {

        }

        return obj;
    }

    /**
     * Returns the same array instance that addAdvSearchTerm fills, or null when no filter term has
     * been added.
     */
    public JSONArray getItemJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            if (mAdvSearch != null)
                return mAdvSearch;
        } catch (Exception e) {
            return null;
        }
        return null;
    }


    @Override
    public String toString() {
        return getJSONObject().toString();
    }

    public String itemToString() {

        // Throws NullPointerException when no filter term exists, because getItemJSONObject then
        // returns null.
        return getItemJSONObject().toString();
    }


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public JSONArray getSortList() {
        return sortList;
    }

    /**
     * Replaces the sort array; a later addSortListTerm appends into the array passed in here.
     */
    public void setSortList(JSONArray sortList) {
        this.sortList = sortList;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
