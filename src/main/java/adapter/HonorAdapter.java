/*
 * Shows each fishing achievement's name and image. The answer's array is copied into a list once,
 * at construction. Later changes to that array therefore don't reach the grid.
 */
package adapter;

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
 * The fishing achievements: image and name of each.
 */
public class HonorAdapter extends CellAdapter<JSONObject> {
    private final List<JSONObject> achievements;
    private final Context context;

    public HonorAdapter(JSONArray achievements, Context context) {
        super(R.layout.type_item);
        this.achievements = objects(achievements);
        this.context = context;
    }

    @Override
    protected List<JSONObject> items() {
        return achievements;
    }

    /**
     * optString yields an empty string for a missing key, so an achievement without a name shows
     * no text.
     */
    @Override
    protected void bind(View view, JSONObject achievement, int position) {
        ((TextView) view.findViewById(R.id.name)).setText(achievement.optString("name"));
        Glide.with(context).load(achievement.optString("image")).into((ImageView) view.findViewById(R.id.image));
    }
}
