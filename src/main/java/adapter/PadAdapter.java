/*
 * Gives each Dj pad cell a drawable that switches between its two resources by press state. The
 * list is the caller's own and is read live.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bralavan.funpark.R;

import java.util.List;

import model.PadItem;

/**
 * The Dj pads: each shows its imageRes, and its pressedRes while pressed.
 */
public class PadAdapter extends CellAdapter<PadItem> {
    private final List<PadItem> items;
    private final Context context;

    public PadAdapter(List<PadItem> items, Context context) {
        super(R.layout.dj_item);
        this.items = items;
        this.context = context;
    }

    @Override
    protected List<PadItem> items() {
        return items;
    }

    @Override
    protected void bind(View view, PadItem item, int position) {
        // States are matched in the order they were added, and the first match wins. The pressed
        // state must therefore come first: the empty set matches every state, and added first it
        // would hide the pressed picture.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, context.getDrawable(item.pressedRes));
        // The cell's root view is cast to ImageView, so the dj_item layout must have an ImageView
        // as its root.
        states.addState(new int[]{}, context.getDrawable(item.imageRes));
        ((ImageView) view).setImageDrawable(states);
    }
}
