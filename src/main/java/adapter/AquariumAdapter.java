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

import model.AquariumItem;
import model.AquariumStore;

/**
 * The aquarium's catches: image, name, count and weight of each.
 */
public class AquariumAdapter extends BaseAdapter {
    private final AquariumStore store;
    private final Context context;

    public AquariumAdapter(AquariumStore store, Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public int getCount() {
        return store.list.size();
    }

    @Override
    public Object getItem(int position) {
        return store.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.aquarium_item, parent, false);
        AquariumItem item = store.list.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(item.name);
        ((TextView) view.findViewById(R.id.number)).setText("x" + item.number);
        ((TextView) view.findViewById(R.id.weight)).setText(item.weight);
        Glide.with(context).load(item.image).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
