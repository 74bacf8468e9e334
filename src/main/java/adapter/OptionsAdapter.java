package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavan.funpark.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The cat-link board: one cell per option showing its "option" value. The list is read live, so
 * a caller that refills it in place only needs notifyDataSetChanged.
 */
public class OptionsAdapter extends BaseAdapter {
    private final ArrayList<JSONObject> options;

    public OptionsAdapter(ArrayList<JSONObject> options) {
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_option_item, parent, false);
        ((TextView) view.findViewById(R.id.cat_option_text)).setText(options.get(position).optString("option"));
        return view;
    }
}
