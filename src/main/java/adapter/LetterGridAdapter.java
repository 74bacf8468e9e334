/*
 * Binds the repository's words to grid cells with the word text and its thumbnail. The list is
 * read from the repository on every call, so the grid follows whatever list the repository holds.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funpark.R;
import com.bumptech.glide.Glide;

import java.util.List;

import model.WordCard;
import model.WordRepository;

/**
 * The repository's words, in its order: each cell shows the thumb and the word.
 */
public class LetterGridAdapter extends CellAdapter<WordCard> {
    private final WordRepository repository;
    private final Context context;

    public LetterGridAdapter(WordRepository repository, Context context) {
        super(R.layout.letter_grid_item);
        this.repository = repository;
        this.context = context;
    }

    @Override
    protected List<WordCard> items() {
        return repository.words;
    }

    @Override
    protected void bind(View view, WordCard card, int position) {
        ((TextView) view.findViewById(R.id.name)).setText(card.word);
        // Glide loads the thumbnail asynchronously into the cell, replacing a recycled cell's
        // picture.
        Glide.with(context).load(card.thumb).into((ImageView) view.findViewById(R.id.image));
    }
}
