/*
 * Adapter over a JSON array of ranking rows: the constructor converts it to a list through
 * objects, items returns that list, and bind fills each row view from its string fields and loads
 * the avatar with Glide.
 */
package ranking;

import adapter.CellAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ranking row per entry: rank, avatar, name and score text. With a highlight index, that row
 * (the player's own) gets the highlight colour.
 */
public class RankListAdapter extends CellAdapter<JSONObject> {
    private final List<JSONObject> rows;
    private final Context context;
    private final int highlight;

    public RankListAdapter(JSONArray rows, Context context) {
        // -1 matches no position, so no row gets the highlight colour.
        this(rows, context, -1);
    }

    public RankListAdapter(JSONArray rows, Context context, int highlight) {
        super(R.layout.rank_item);
        this.rows = objects(rows);
        this.context = context;
        this.highlight = highlight;
    }

    @Override
    protected List<JSONObject> items() {
        return rows;
    }

    @Override
    protected void bind(View view, JSONObject row, int position) {
        ((TextView) view.findViewById(R.id.rankText)).setText(row.optString("rank"));
        ((TextView) view.findViewById(R.id.name)).setText(row.optString("name"));
        ((TextView) view.findViewById(R.id.scoreText)).setText(row.optString("scoreText"));
        Glide.with(context).load(row.optString("avatar")).into((ImageView) view.findViewById(R.id.avatar));
        // A colour is set on every bind, not only on the highlighted row, so no row view keeps a
        // background from an earlier bind.
        view.setBackgroundColor(context.getColor(position == highlight ? R.color.rank_row_mine : R.color.rank_row));
    }
}
