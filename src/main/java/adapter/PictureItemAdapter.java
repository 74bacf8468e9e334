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

import model.PictureItem;
import model.PictureSession;

/**
 * The pictures of the session's category, in the session's order.
 */
public class PictureItemAdapter extends BaseAdapter {
    private final PictureSession session;
    private final Context context;

    public PictureItemAdapter(PictureSession session, Context context) {
        this.session = session;
        this.context = context;
    }

    @Override
    public int getCount() {
        return session.items.size();
    }

    @Override
    public Object getItem(int position) {
        return session.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.picture_item, parent, false);
        PictureItem item = session.items.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(item.name);
        Glide.with(context).load(item.image).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
