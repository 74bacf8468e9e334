/*
 * Binds the session's pictures to cells with name and image. The list is read from the session on
 * every call.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import java.util.List;

import model.PictureItem;
import model.PictureSession;

/**
 * The pictures of the session's category, in the session's order.
 */
public class PictureItemAdapter extends CellAdapter<PictureItem> {
    private final PictureSession session;
    private final Context context;

    public PictureItemAdapter(PictureSession session, Context context) {
        super(R.layout.picture_item);
        this.session = session;
        this.context = context;
    }

    @Override
    protected List<PictureItem> items() {
        return session.items;
    }

    @Override
    protected void bind(View view, PictureItem item, int position) {
        ((TextView) view.findViewById(R.id.name)).setText(item.name);
        // Glide loads each picture asynchronously into its cell, replacing what a recycled cell
        // showed.
        Glide.with(context).load(item.image).into((ImageView) view.findViewById(R.id.image));
    }
}
