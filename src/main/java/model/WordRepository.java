/*
 * Process-wide singleton whose fields the screens read and write directly; clear returns it to its
 * starting state.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter word list, shared by the list and card screens; index is the card being shown.
 */
public class WordRepository {
    private static final WordRepository INSTANCE = new WordRepository();
    public List<WordCard> words = new ArrayList<>();
    public int index;
    public int count;
    public int order = 1;

    public static WordRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the list instead of clearing it, so holders of the old list keep its contents;
     * order goes back to 1, not 0.
     */
    public void clear() {
        words = new ArrayList<>();
        index = 0;
        count = 0;
        order = 1;
    }

    public void setWords(List<WordCard> words) {
        this.words = words;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
