/*
 * Shows a grid of letters after fetching the word list from the server. onCreate clears the shared
 * WordRepository, stores the requested order and sends a StudyWordList event. The reply is parsed
 * into WordCard objects and stored in the repository together with a count. A message to the
 * handler then builds the grid adapter and binds the clicks. Tapping a letter or the random button
 * sets the repository index and opens LetterDetailActivity, which reads that index; if the request
 * fails, a toast is shown and the screen closes.
 */
package com.bralavan.funpark.letter;

import okhttp3.Call;

import adapter.LetterGridAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import callback.Callback;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import network.HttpClient;
import network.HttpResponse;

import model.WordCard;
import model.WordRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.ResponseResult;
import utils.ToastUtil;

public class LetterListActivity extends BaseActivity {
    public final List<JSONObject> items = new ArrayList<>();

    /**
     * Created on the main thread's looper in onCreate. The grid and every click listener are set
     * up only here, after the words are stored, so nothing is tappable before the list arrives.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            GridView gridview = findViewById(R.id.letter_grid);
            gridview.setAdapter(new LetterGridAdapter(WordRepository.getInstance(), LetterListActivity.this));
            bindClickListeners();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_list);
        ToastUtil.show(getApplicationContext(), "请点击选择你要学习的字母");
        Intent intent = getIntent();
        try {
            // Cleared before the request, so a late or failed reply never leaves words from an
            // earlier visit in the grid.
            WordRepository.getInstance().clear();
            // Defaults to 1 when the starting intent has no ord extra.
            WordRepository.getInstance().order = intent.getIntExtra("ord", 1);
            HttpClient.getInstance().sendEvent(this, "english-word-card", "StudyWordList", new JSONObject(), new Callback() {
                @Override
                public void onResponse(Call call, HttpResponse response) {
                    try {
                        List<WordCard> wordList = new ArrayList<>();
                        JSONArray wordArray = response.data.getJSONArray("words");
                        // Counts the words whose order is 2; orders 1, 2, 2 give 3 words and a
                        // count of 2.
                        int count = 0;
                        // A missing key in any entry throws and aborts the whole list, so nothing
                        // is stored and the grid is never built.
                        for (int i = 0; i < wordArray.length(); i++) {
                            WordCard row = new WordCard();
                            row.word = wordArray.getJSONObject(i).getString("word");
                            row.thumb = wordArray.getJSONObject(i).getString("thumb");
                            row.image = wordArray.getJSONObject(i).getString("image");
                            row.content = wordArray.getJSONObject(i).getString("content");
                            row.order = wordArray.getJSONObject(i).getInt("order");
                            row.sequence = wordArray.getJSONObject(i).getInt("order");
                            row.audio = wordArray.getJSONObject(i).getString("audio");
                            row.background = wordArray.getJSONObject(i).getString("background");
                            if (row.order == 2) {
                                count++;
                            }
                            wordList.add(row);
                        }
                        // Stored before the message is sent, so the adapter built in the handler
                        // sees the full list.
                        WordRepository.getInstance().setWords(wordList);
                        WordRepository.getInstance().setCount(count);
                        Message msg = new Message();
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Log.e("LetterListActivity", e.toString());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Without the words there is nothing to pick: say so and leave.
                    Log.e("LetterListActivity", e.toString());
                    // Posted to the handler so that the toast and finish run on its looper rather
                    // than on the callback's thread.
                    handler.post(() -> {
                        ToastUtil.show(getApplicationContext(), "网络出了点问题，请稍后重试");
                        finish();
                    });
                }

                @Override
                public ResponseResult parseResponse(Call call, HttpResponse response) {
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e("LetterListActivity", e.toString());
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is used directly as the repository index, so the adapter's order must
        // match the stored word list.
        WordRepository.getInstance().setIndex(position);
        Intent intent = new Intent(this, LetterDetailActivity.class);
        startActivity(intent);
    }

    private void onRandomClick(View view) {
        // Opens the detail screen at the first word, index 0.
        WordRepository.getInstance().setIndex(0);
        Intent intent = new Intent(this, LetterDetailActivity.class);
        startActivity(intent);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Called from the handler once the words are loaded; before that the grid has no adapter.
     */
    public void bindClickListeners() {
        GridView gridview = findViewById(R.id.letter_grid);
        gridview.setOnItemClickListener(this::onItemClick);
        LinearLayout randomBtn = findViewById(R.id.letter_random);
        randomBtn.setOnClickListener(this::onRandomClick);
        LinearLayout backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this::onBackClick);
    }
}
