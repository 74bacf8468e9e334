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

import model.WordCard;
import model.WordRepository;

/**
 * The repository's words, in its order: each cell shows the thumb and the word.
 */
public class LetterGridAdapter extends BaseAdapter {
    private final WordRepository repository;
    private final Context context;

    public LetterGridAdapter(WordRepository repository, Context context) {
        this.repository = repository;
        this.context = context;
    }

    @Override
    public int getCount() {
        return repository.words.size();
    }

    @Override
    public Object getItem(int position) {
        return repository.words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.letter_grid_item, parent, false);
        WordCard card = repository.words.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(card.word);
        Glide.with(context).load(card.thumb).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
