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

import java.util.List;

import org.json.JSONObject;

/**
 * The picture categories: image and name of each.
 */
public class PictureTypeAdapter extends BaseAdapter {
    private final List<JSONObject> types;
    private final Context context;

    public PictureTypeAdapter(List<JSONObject> types, Context context) {
        this.types = types;
        this.context = context;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.type_item, parent, false);
        JSONObject type = types.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(type.optString("name"));
        Glide.with(context).load(type.optString("image")).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
