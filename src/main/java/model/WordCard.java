/*
 * Plain data holder; every string stays null and both ints zero until set.
 */
package model;

/**
 * One word of the letter word list, as StudyWordList sends it. sequence holds the same "order"
 * value as order.
 */
public class WordCard {
    public String word;
    public String thumb;
    public String image;
    public String content;
    public int order;
    public int sequence;
    public String audio;
    public String background;
}
