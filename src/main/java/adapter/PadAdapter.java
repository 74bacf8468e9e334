package adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralavan.funpark.R;

import java.util.List;

import model.PadItem;

/**
 * The Dj pads: each shows its imageRes, and its soundRes while pressed.
 */
public class PadAdapter extends BaseAdapter {
    private final List<PadItem> items;
    private final Context context;

    public PadAdapter(List<PadItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.dj_item, parent, false));
        PadItem item = items.get(position);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, context.getDrawable(item.soundRes));
        states.addState(new int[]{}, context.getDrawable(item.imageRes));
        view.setImageDrawable(states);
        return view;
    }
}
