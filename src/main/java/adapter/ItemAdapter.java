package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The learn grid's cells: one character each on its card ("bg"), with the lock ("lock_bg") and a
 * dimmed card while "unlock" is false. The list is the screen's own, so appended pages show after
 * notifyDataSetChanged.
 */
public class ItemAdapter extends BaseAdapter {
    private final ArrayList<JSONObject> items;

    public ItemAdapter(ArrayList<JSONObject> items) {
        this.items = items;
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.hanzi_item, parent, false);
        JSONObject item = items.get(position);
        boolean unlocked = item.optBoolean("unlock");
        ((TextView) view.findViewById(R.id.tv_hanzi)).setText(item.optString("text"));
        Glide.with(parent.getContext()).load(item.optString("bg")).into((ImageView) view.findViewById(R.id.iv_card_bg));
        ImageView lock = view.findViewById(R.id.iv_lock);
        lock.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        if (!unlocked) {
            Glide.with(parent.getContext()).load(item.optString("lock_bg")).into(lock);
        }
        view.setAlpha(unlocked ? 1f : 0.5f);
        return view;
    }
}
