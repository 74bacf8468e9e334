package m3;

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

import n3.Card;
import n3.CardManager;

/**
 * Picture and name of each card. The learning grid and the challenge's options show the
 * manager's cards; the challenge's question row (question true) shows its options.
 */
public class CardAdapter extends BaseAdapter {
    private final List<Card> list;
    private final Context context;

    public CardAdapter(CardManager manager, Context context) {
        this(manager, context, Boolean.FALSE);
    }

    public CardAdapter(CardManager manager, Context context, Boolean question) {
        this.list = question ? manager.options : manager.cards;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.memory_card_item, parent, false);
        Card card = list.get(position);
        ((TextView) view.findViewById(R.id.card_name)).setText(card.name);
        Glide.with(context).load(card.src).into((ImageView) view.findViewById(R.id.card_image));
        return view;
    }
}
