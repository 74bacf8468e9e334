/*
 * Shows each picture category's name and image from the caller's list. The list is kept as given,
 * so changes made to it in place show after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONObject;

/**
 * The picture categories: image and name of each.
 */
public class PictureTypeAdapter extends CellAdapter<JSONObject> {
    private final List<JSONObject> types;
    private final Context context;

    public PictureTypeAdapter(List<JSONObject> types, Context context) {
        super(R.layout.type_item);
        this.types = types;
        this.context = context;
    }

    @Override
    protected List<JSONObject> items() {
        return types;
    }

    /**
     * Missing "name" or "image" keys read as empty strings through optString.
     */
    @Override
    protected void bind(View view, JSONObject type, int position) {
        ((TextView) view.findViewById(R.id.name)).setText(type.optString("name"));
        Glide.with(context).load(type.optString("image")).into((ImageView) view.findViewById(R.id.image));
    }
}
