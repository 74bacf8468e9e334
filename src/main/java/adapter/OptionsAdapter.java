/*
 * Puts each option's text into a cell of the cat-link board, taken from the caller's own list.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import com.bralavan.funpark.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The cat-link board: one cell per option showing its "option" value. The list is read live, so
 * a caller that refills it in place only needs notifyDataSetChanged.
 */
public class OptionsAdapter extends CellAdapter<JSONObject> {
    private final ArrayList<JSONObject> options;

    public OptionsAdapter(ArrayList<JSONObject> options) {
        super(R.layout.cat_option_item);
        this.options = options;
    }

    @Override
    protected List<JSONObject> items() {
        return options;
    }

    /**
     * A missing "option" key gives an empty string from optString, so that cell shows no text.
     */
    @Override
    protected void bind(View view, JSONObject option, int position) {
        ((TextView) view.findViewById(R.id.cat_option_text)).setText(option.optString("option"));
    }
}
