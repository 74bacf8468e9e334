package ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ranking row per entry: rank, avatar, name and score text. With a highlight index, that row
 * (the player's own) gets the highlight colour.
 */
public class RankListAdapter extends BaseAdapter {
    private final JSONArray rows;
    private final Context context;
    private final int highlight;

    public RankListAdapter(JSONArray rows, Context context) {
        this(rows, context, -1);
    }

    public RankListAdapter(JSONArray rows, Context context, int highlight) {
        this.rows = rows;
        this.context = context;
        this.highlight = highlight;
    }

    @Override
    public int getCount() {
        return rows.length();
    }

    @Override
    public Object getItem(int position) {
        return rows.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.rank_item, parent, false);
        JSONObject row = rows.optJSONObject(position);
        if (row == null) {
            row = new JSONObject();
        }
        ((TextView) view.findViewById(R.id.rankText)).setText(row.optString("rank"));
        ((TextView) view.findViewById(R.id.name)).setText(row.optString("name"));
        ((TextView) view.findViewById(R.id.scoreText)).setText(row.optString("scoreText"));
        Glide.with(context).load(row.optString("avatar")).into((ImageView) view.findViewById(R.id.avatar));
        view.setBackgroundColor(context.getColor(position == highlight ? R.color.rank_row_mine : R.color.rank_row));
        return view;
    }
}
