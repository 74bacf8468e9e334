package adapter;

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
 * The fishing achievements: image and name of each.
 */
public class HonorAdapter extends BaseAdapter {
    private final JSONArray achievements;
    private final Context context;

    public HonorAdapter(JSONArray achievements, Context context) {
        this.achievements = achievements;
        this.context = context;
    }

    @Override
    public int getCount() {
        return achievements.length();
    }

    @Override
    public Object getItem(int position) {
        return achievements.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.type_item, parent, false);
        JSONObject achievement = achievements.optJSONObject(position);
        ((TextView) view.findViewById(R.id.name)).setText(achievement.optString("name"));
        Glide.with(context).load(achievement.optString("image")).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
