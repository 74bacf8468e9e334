/*
 * Binds the learn grid's characters to cells. Each cell shows the text and the card picture; a
 * locked character also gets the lock picture over a dimmed cell.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The learn grid's cells: one character each on its card ("bg"), with the lock ("lock_bg") and a
 * dimmed card while "unlock" is false. The list is the screen's own, so appended pages show after
 * notifyDataSetChanged.
 */
public class ItemAdapter extends CellAdapter<JSONObject> {
    private final ArrayList<JSONObject> items;

    public ItemAdapter(ArrayList<JSONObject> items) {
        super(R.layout.hanzi_item);
        this.items = items;
    }

    @Override
    protected List<JSONObject> items() {
        return items;
    }

    @Override
    protected void bind(View view, JSONObject item, int position) {
        boolean unlocked = item.optBoolean("unlock");
        ((TextView) view.findViewById(R.id.tv_hanzi)).setText(item.optString("text"));
        Glide.with(view).load(item.optString("bg")).into((ImageView) view.findViewById(R.id.iv_card_bg));
        ImageView lock = view.findViewById(R.id.iv_lock);
        // Visibility and alpha are set for both states because a recycled cell may still carry the
        // other state's values.
        lock.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        // The lock picture is loaded only while the character is locked; an unlocked cell hides
        // the lock view instead.
        if (!unlocked) {
            Glide.with(view).load(item.optString("lock_bg")).into(lock);
        }
        view.setAlpha(unlocked ? 1f : 0.5f);
    }
}
