/*
 * Runs a timed memory game against the server's memory endpoints: EnterGame on create, Ready when
 * a memorise phase ends, and ChooseOption when an option is tapped. Every response that continues
 * the game goes through loadQuestions. That method fills CardManager's options with the question
 * cards and its cards with the answer choices, stores the title, score and time limit, and posts
 * refreshViews to the handler. The status field carries a flag from ChooseOption's response, where
 * 1 starts a memorise phase that hides the answer grid and schedules startChallenge after
 * timeLimit seconds. A "result" page answer opens ResultActivity with the score and finishes this
 * screen.
 */
package com.bralavan.funpark.memory;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import callback.Callback;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapter.CardAdapter;

import model.Card;
import model.CardManager;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.ResponseResult;
import utils.ToastUtil;

public class ChallengeActivity extends BaseActivity {
    private static final String LOG = "ChallengeActivity";

    public Card selectedCard;
    public CardManager cardManager;

    /**
     * Memorise time in seconds. The default of 5 applies until loadQuestions stores a response's
     * time value.
     */
    public Integer timeLimit = 5;
    public Integer initialStatus = 0;
    /**
     * Flag read by loadQuestions: 1 starts a memorise phase, and any other value only refreshes
     * the views. onOptionSelected resets it to 0 after each use.
     */
    public Integer status = initialStatus;
    public Handler handler;
    public String mainTitle;
    public String scoreText;

    /**
     * The handler is created in the constructor on the constructing thread's looper, and any
     * message it receives triggers refreshViews.
     */
    public ChallengeActivity() {
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                onRefreshMessage(ChallengeActivity.this);
            }
        };
    }

    public static void onRefreshMessage(ChallengeActivity act) {
        act.refreshViews();

    }

    public static Integer getStatus(ChallengeActivity act) {
        return act.status;
    }

    public static Integer setStatus(ChallengeActivity act, Integer status) {
        act.status = status;
        return status;
    }

    public static Handler getHandler(ChallengeActivity act) {
        return act.handler;
    }

    /**
     * position indexes CardManager.cards, which loadQuestions fills from optionsList, so the grid
     * order must match that list. The request sends the position as key along with the card's src
     * as image and its id.
     */
    private void onOptionSelected(AdapterView<?> parent, View view, int position, long id) {
        cardManager = CardManager.getInstance();
        selectedCard = cardManager.cards.get(position);

        try {
            JSONObject body = new JSONObject();
            body.put("key", position);
            body.put("image", selectedCard.src);
            body.put("id", selectedCard.id);
            HttpClient.getInstance().request(this, "memory", "ChooseOption", body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, HttpResponse http) {
                    try {
                        // page, score and, on the non-result branch, status are required keys. A
                        // missing key throws, and the catch only logs it, so the screen stays
                        // unchanged.
                        String page = http.data.getString("page");
                        int score = http.data.getInt("score");

                        final String message;
                        // Result page: opens ResultActivity with the score, finishes this activity
                        // and clears status.
                        if ("result".equals(page)) {
                            Intent intent = new Intent(ChallengeActivity.this, ResultActivity.class);
                            intent.putExtra("score", score);
                            startActivity(intent);
                            finish();
                            setStatus(ChallengeActivity.this, 0);
                        } else {
                            // A status of 1 is stored so that loadQuestions below starts a
                            // memorise phase. Status is reset to 0 afterwards so later loads do
                            // not repeat that phase. Any other status only reloads the cards.
                            if (1 == http.data.getInt("status")) {
                                message = "太棒了，进入下一关，请快速记住上面卡片";
                                setStatus(ChallengeActivity.this, 1);
                            } else {
                                message = "回答正确，下一个是什么呢？";
                                setStatus(ChallengeActivity.this, 0);
                            }

                            // The toast is posted with runOnUiThread so it runs on the UI thread
                            // whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(getApplicationContext(), message);
                                }
                            });

                            loadQuestions(http, ChallengeActivity.getStatus(ChallengeActivity.this));
                            setStatus(ChallengeActivity.this, 0);
                        }

                        // Sent on both branches. The empty message makes the handler call
                        // refreshViews again with whatever CardManager now holds.
                        Message message1 = new Message();
                        ChallengeActivity.getHandler(ChallengeActivity.this).sendMessage(message1);

                    } catch (Exception e) {
                        Log.e(LOG, e.toString());
                    }
                }

                @Override
                public ResponseResult parseResponse(Call call, HttpResponse http) {
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(LOG, e.toString());
        }

        Log.e(LOG, selectedCard.name);
        Log.e(LOG, "" + selectedCard.id);
        List<Card> list = cardManager.options;
        for (int i = 0; i < list.size(); i++) {
            Log.e(LOG, list.get(i).name);
            Log.e(LOG, "" + list.get(i).id);
        }

    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * 回到主线程刷新视图
     */
    private void onRefreshPosted() {
        refreshViews();
    }

    /**
     * Switches to the answering layout: question titles are set, the memorise hint is hidden, and
     * the option grid is shown and bound to onOptionSelected. loadQuestions performs the reverse
     * switch when status is 1.
     */
    public void showQuestionPage() {
        TextView tvMainTitle = findViewById(R.id.main_title);
        tvMainTitle.setText("想想刚才这张卡片是什么？");
        tvMainTitle = findViewById(R.id.title_tip);
        tvMainTitle.setText("请根据下面的提示选择正确的卡片");
        tvMainTitle = findViewById(R.id.tv_memory_guide);
        tvMainTitle.setVisibility(View.GONE);
        GridView gridView = findViewById(R.id.option_grid);
        gridView.setVisibility(View.VISIBLE);

        gridView.setOnItemClickListener((parent, view, position, id) -> onOptionSelected(parent, view, position, id));
    }

    public final void refreshViews() {
        try {

            // Two adapters over the same CardManager singleton, told apart only by the Boolean
            // flag: TRUE for the rounds_stars_cards row and FALSE for option_grid.
            CardAdapter adapterQuestion = new CardAdapter(CardManager.getInstance(), ChallengeActivity.this, Boolean.TRUE);
            GridView gridQuestion = findViewById(R.id.rounds_stars_cards);
            final int size = CardManager.getInstance().options.size();
            // The product is formed before dividing by 640, so integer division truncates only
            // once. For example, 4 options give 288 * screenWidth / 640.
            gridQuestion.getLayoutParams().width = size * 72 * screenWidth / 640;
            // One column per question card, so the question cards sit in a single row.
            gridQuestion.setNumColumns(size);
            gridQuestion.setAdapter(adapterQuestion);

            CardAdapter adapterOption = new CardAdapter(CardManager.getInstance(), ChallengeActivity.this, Boolean.FALSE);
            GridView gridOption = findViewById(R.id.option_grid);
            gridOption.setAdapter(adapterOption);

            TextView tvMainTitle = findViewById(R.id.round_title);
            tvMainTitle.setText(mainTitle);
            TextView tvScoreText = findViewById(R.id.score_text);
            tvScoreText.setText(scoreText);

        } catch (Exception e) {
            Log.e(LOG, e.toString());
        }
    }

    /**
     * Ends a memorise phase by requesting Ready, whose response reloads the cards with the current
     * status. showQuestionPage is called right after the request is issued, without waiting for
     * the response.
     */
    public void startChallenge() {
        try {
            CardManager manager = CardManager.getInstance();
            manager.load();
            HttpClient.getInstance().request(this, "memory", "Ready", new JSONObject(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, HttpResponse http) {
                    loadQuestions(http, getStatus(ChallengeActivity.this));


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getApplicationContext(), "挑战开始，请根据下面的提示，选择正确的卡片!");
                        }
                    });
                }

                @Override
                public ResponseResult parseResponse(Call call, HttpResponse http) {
                    return null;
                }
            });

            showQuestionPage();
        }catch (Exception e) {
            Log.e(LOG, e.toString());
        }
    }

    /**
     * Parses a game response. questionCard entries (id, image) become CardManager's options, and
     * optionsList entries (id, src) become its cards. For example, 1 question card and 4 options
     * give a one-column top row and 4 choices. A missing key throws before the later fields are
     * set, and the catch only logs it.
     */
    public void loadQuestions(HttpResponse http, Integer status) {
        try {
            List<Card> newList = new ArrayList<>();

            JSONArray cardList = http.data.getJSONArray("questionCard");
            for (int i = 0; i < cardList.length(); i++) {
                Card card = new Card();
                card.id = cardList.getJSONObject(i).getInt("id");
                card.src = cardList.getJSONObject(i).getString("image");
                newList.add(card);
            }
            CardManager.getInstance().setOptions(newList);

            newList = new ArrayList<>();
            cardList = http.data.getJSONArray("optionsList");
            for (int i = 0; i < cardList.length(); i++) {
                Card card = new Card();
                card.id = cardList.getJSONObject(i).getInt("id");
                card.src = cardList.getJSONObject(i).getString("src");
                newList.add(card);
            }
            CardManager.getInstance().setCards(newList);

            mainTitle = http.data.getString("mainTitle");
            scoreText = "" + http.data.getInt("score");
            timeLimit = http.data.getInt("time");
            handler.post(() -> onRefreshPosted()); // 放入主线程等待刷新

            // Memorise phase: restores the memorise titles and hint, hides the option grid, and
            // schedules startChallenge after timeLimit seconds. For example, a time of 3 delays it
            // by 3000 ms.
            if (1 == status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView tvMainTitle = findViewById(R.id.main_title);
                        tvMainTitle.setText("记住这张卡片，挑战马上开始");
                        tvMainTitle = findViewById(R.id.title_tip);
                        tvMainTitle.setText("请快速记住上面卡片");
                        tvMainTitle = findViewById(R.id.tv_memory_guide);
                        tvMainTitle.setVisibility(View.VISIBLE);
                        GridView gridView = findViewById(R.id.option_grid);
                        gridView.setVisibility(View.GONE);
                    }
                });

                handler.postDelayed(this::startChallenge, timeLimit * 1000);
            }

        } catch (Exception e) {
            Log.e(LOG, e.toString());
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);

        ToastUtil.show(getApplicationContext(), "小朋友，记住上面的卡片，然后点击下面对应的按钮。！");

        LinearLayout linearLayout = findViewById(R.id.activity_card_back);
        linearLayout.setOnClickListener(this::onBackClicked);

        try {
            CardManager manager = CardManager.getInstance();
            manager.load();
            HttpClient.getInstance().request(this, "memory", "EnterGame", new JSONObject(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, HttpResponse http) {
                    // status still holds its initial 0 on entry, so this load only fills the cards
                    // and refreshes. The first memorise delay is driven by the postDelayed below.
                    loadQuestions(http, getStatus(ChallengeActivity.this));
                }

                @Override
                public ResponseResult parseResponse(Call call, HttpResponse http) {
                    return null;
                }
            });

            // Scheduled without waiting for the EnterGame response, using timeLimit as it stands
            // when this line runs. The default of 5 gives 5000 ms.
            handler.postDelayed(this::startChallenge, timeLimit * 1000);

        } catch (Exception e) {
            Log.e(LOG, e.toString());
        }
    }

    /**
     * Removes every pending callback and message, including any delayed startChallenge, and then
     * drops the handler reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
