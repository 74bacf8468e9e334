/*
 * Binds each catch in the store's list to an aquarium cell and loads its picture with Glide. The
 * list is fetched from the store on every count and bind. A list the store replaces or refills
 * therefore shows after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import java.util.List;

import model.AquariumItem;
import model.AquariumStore;

/**
 * The aquarium's catches: image, name, count and weight of each.
 */
public class AquariumAdapter extends CellAdapter<AquariumItem> {
    private final AquariumStore store;
    private final Context context;

    public AquariumAdapter(AquariumStore store, Context context) {
        super(R.layout.aquarium_item);
        this.store = store;
        this.context = context;
    }

    @Override
    protected List<AquariumItem> items() {
        return store.list;
    }

    /**
     * The count reads as "x" followed by the number, so 3 shows as x3.
     */
    @Override
    protected void bind(View view, AquariumItem item, int position) {
        ((TextView) view.findViewById(R.id.name)).setText(item.name);
        ((TextView) view.findViewById(R.id.number)).setText("x" + item.number);
        ((TextView) view.findViewById(R.id.weight)).setText(item.weight);
        // Glide loads the image asynchronously into the cell's ImageView, replacing whatever a
        // recycled cell showed before.
        Glide.with(context).load(item.image).into((ImageView) view.findViewById(R.id.image));
    }
}
