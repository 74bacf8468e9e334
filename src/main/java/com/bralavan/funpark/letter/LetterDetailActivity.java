/*
 * Shows one word card at a time from the shared WordRepository singleton. The repository's index
 * field picks the current word, and the previous and next buttons move it. Each move calls
 * showWord, which first refreshes the navigation buttons, counter and progress bar from the index,
 * then loads the card's title, image and audio. onCreate has to bind every view before the first
 * showWord, because updateNavigation writes to them straight away. A fixed set of audio clips is
 * also handed to AudioUtils for preloading at startup.
 */
package com.bralavan.funpark.letter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.makeramen.roundedimageview.RoundedImageView;

import model.WordCard;
import model.WordRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import utils.AudioUtils;

public class LetterDetailActivity extends BaseActivity {
    public final String tag = "LetterDetailActivity";
    // 上一页按钮
    public LinearLayout prevButton;
    // 下一页按钮
    public LinearLayout nextButton;
    public ImageView hintImage;
    // 返回按钮
    public LinearLayout backButton;
    // 标题文字
    public TextView titleText;
    // 单词图片
    public RoundedImageView wordImage;
    // 学习进度
    public TextView counterText;
    // 进度条
    public LinearLayout progressBar;
    /**
     * Passed as a list to AudioUtils.preload at the end of onCreate.
     */
    public final String[] audioUrls = {
            "https://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU1JUIwJThGJUU2JUI4JUI4JUU2JTg4JThGJUU4JThFJUI3JUU1JUJFJTk3JUU2JTk4JTlGJUU2JTk4JTlGJUU5JTk3JUFBJUU0JUJBJUFFJUU5JTlGJUIzJUU2JTk1JTg4JUU5JTgwJTlBJUU3JTk0JUE4Lm1wMzE2MjI3MTY5OTI%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-03T10%3A43%3A13Z%2F-1%2F%2FYOUR_SIGNATURE",
            "https://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MSVFNCVCOCVBQWdvb2QlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIwMg%3D%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-03T10%3A46%3A43Z%2F-1%2F%2FYOUR_SIGNATURE",
            "https://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MiVFNCVCOCVBQW5pY2UlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIzMQ%3D%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-03T10%3A47%3A12Z%2F-1%2F%2FYOUR_SIGNATURE",
            "https://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MyVFNCVCOCVBQWV4Y2VsbGVudCVFOSU5RiVCMyVFNiU5NSU4OC5tcDMxNjIyNzE3MjQy.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-03T10%3A47%3A22Z%2F-1%2F%2FYOUR_SIGNATURE"
    };
    // 屏幕宽度
    public int screenWidth;
    // 随机数
    public final Random random = new Random();
    // 单词
    public WordRepository repository;
    // 单词卡片
    public WordCard card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_detail);
        // Read once here; updateNavigation scales the progress bar from this pixel width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        counterText = findViewById(R.id.counter_text);
        titleText = findViewById(R.id.title);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);
        wordImage = findViewById(R.id.word_image);
        progressBar = findViewById(R.id.progress_bar);
        backButton = findViewById(R.id.back_button);
        hintImage = findViewById(R.id.hint_image);
        hintImage = findViewById(R.id.hint_icon);
        // The repository must already hold the words and an index, both set by the list screen,
        // because showWord reads them on the next line.
        repository = WordRepository.getInstance();
        showWord();
        bindClickListeners();
        // 预加载
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(audioUrls));
        AudioUtils.preload(getApplicationContext(), urls);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPrevClick(View view) {
        // The index stays at 0 or above only because updateNavigation hides this button whenever
        // the index is 0.
        repository.index--;
        showWord();
    }

    private void onNextClick(View view) {
        // The index stays within the list only because updateNavigation hides this button on the
        // last word.
        repository.index++;
        showWord();
    }

    private void onPlayClick(View view) {
        // Replays the audio of the card most recently set by showWord.
        AudioUtils.play(getApplicationContext(), card.audio);
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the other controls do not shift when it
     * hides.
     */
    public final void hideNextButton() {
        nextButton.setVisibility(View.INVISIBLE);
    }

    public final void hidePrevButton() {
        prevButton.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("SetTextI18n")
    public final void updateNavigation() {
        // With 26 words, index 0 hides previous and shows next, and index 25 shows previous and
        // hides next. Next appears only while the index is at most size minus 2.
        if (repository.index <= 0) {
            hidePrevButton();
        } else {
            showPrevButton();
        }
        if (repository.index <= repository.words.size() - 2) {
            showNextButton();
        } else {
            hideNextButton();
        }
        // Shown one-based, so index 0 of 26 reads 1/26.
        counterText.setText((repository.index + 1) + "/" + repository.words.size());
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        // Integer math runs left to right, so a full bar is 240/640 of the screen width. With a
        // 1080 px screen and 26 words, 1080*240/640 = 405, index 2 gives 405*3/26 = 46 px, and the
        // last index gives 405.
        params.width = screenWidth * 240 / 640 * (repository.index + 1) / (repository.words.size());
        progressBar.setLayoutParams(params);
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        prevButton.setOnClickListener(this::onPrevClick);
        nextButton.setOnClickListener(this::onNextClick);
        // The play button is looked up here rather than kept in a field; it only replays the
        // current card.
        View playBtn = findViewById(R.id.audio_play_btn);
        playBtn.setOnClickListener(this::onPlayClick);
    }

    public final void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    public final void showPrevButton() {
        prevButton.setVisibility(View.VISIBLE);
    }

    public final void showWord() {
        // Runs before the card lookup, so the counter and buttons follow the index even if the
        // lookup below fails.
        updateNavigation();
        try {
            // An out-of-range index throws here; the catch logs it and card keeps its previous
            // value.
            card = repository.words.get(repository.index);
            titleText.setText(card.word);
            Glide.with(this)
                    .load(card.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wordImage);
            // Stops any clip still playing first, so quick page turns do not overlap two words'
            // audio.
            AudioUtils.stop();
            AudioUtils.play(getApplicationContext(), card.audio);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }
}
