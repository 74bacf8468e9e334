/*
 * Binds cards to cells that show each card's name and picture. The constructor picks which of the
 * manager's two lists to show. The grid then reads that list on every count and bind.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import java.util.List;

import model.Card;
import model.CardManager;

/**
 * Picture and name of each card. The learning grid and the challenge's options show the
 * manager's cards; the challenge's question row (question true) shows its options.
 */
public class CardAdapter extends CellAdapter<Card> {
    private final List<Card> list;
    private final Context context;

    public CardAdapter(CardManager manager, Context context) {
        this(manager, context, Boolean.FALSE);
    }

    /**
     * Keeps the list object the manager holds at this moment. Changes made to that list later show
     * after notifyDataSetChanged, but a new list the manager assigns afterwards does not. The
     * two-argument constructor passes false, so it shows the cards.
     */
    public CardAdapter(CardManager manager, Context context, Boolean question) {
        super(R.layout.memory_card_item);
        this.list = question ? manager.options : manager.cards;
        this.context = context;
    }

    @Override
    protected List<Card> items() {
        return list;
    }

    @Override
    protected void bind(View view, Card card, int position) {
        ((TextView) view.findViewById(R.id.card_name)).setText(card.name);
        // Glide loads the picture asynchronously into the cell, replacing what a recycled cell
        // showed.
        Glide.with(context).load(card.src).into((ImageView) view.findViewById(R.id.card_image));
    }
}
