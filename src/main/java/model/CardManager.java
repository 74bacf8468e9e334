/*
 * Singleton holding the memory screens' two card lists. Both fields start null; setCards and
 * setOptions replace them by reference, and load fills in an empty list for any still unset.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory screens' cards as the last answer listed them: cards (the learning cards, or the
 * challenge's options to pick from) and options (the challenge's row of cards to remember).
 */
public class CardManager {
    private static final CardManager INSTANCE = new CardManager();
    /**
     * Null until load or setCards assigns it.
     */
    public List<Card> cards;
    /**
     * Null until load or setOptions assigns it.
     */
    public List<Card> options;

    public static CardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes sure both lists exist. Lists an answer has set stay, since the grids and taps read
     * them until the next answer replaces them.
     */
    public void load() {
        if (cards == null) {
            cards = new ArrayList<>();
        }
        if (options == null) {
            options = new ArrayList<>();
        }
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public void setOptions(List<Card> options) {
        this.options = options;
    }
}
