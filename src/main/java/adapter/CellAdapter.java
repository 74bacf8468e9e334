/*
 * Base for the app's grids. A subclass supplies a cell layout, the list to show and a bind step,
 * and this class answers count, items and views from that list. Cells are reused: getView inflates
 * only when the list view offers no old cell, and it always binds. So bind must set every field it
 * shows, or a recycled cell keeps the previous item's values.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A grid or list whose cells are inflated from one layout and bound to the items of a list, read
 * live so that a refilled list only needs notifyDataSetChanged.
 */
public abstract class CellAdapter<T> extends BaseAdapter {
    private final int layout;

    protected CellAdapter(int layout) {
        this.layout = layout;
    }

    protected abstract List<T> items();

    /** The objects of an answer's array; an entry that is no object reads as an empty one. */
    protected static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for a non-object entry. The empty object keeps positions
            // aligned with the array and lets bind's opt calls fall back to their defaults.
            JSONObject item = array.optJSONObject(i);
            list.add(item != null ? item : new JSONObject());
        }
        return list;
    }

    protected abstract void bind(View view, T item, int position);

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an item's id changes when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the layout's own params
        // without adding the cell to the parent; the list view adds it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        bind(view, items().get(position), position);
        return view;
    }
}
