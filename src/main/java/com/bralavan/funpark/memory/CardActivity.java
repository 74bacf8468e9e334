/*
 * Shows a grid of learning cards fetched from the server. onCreate calls CardManager.load and then
 * requests the memory/Learn endpoint. Each entry in the response's cardList becomes a Card with a
 * name and src, and the list is stored in the CardManager singleton. The callback then sends an
 * empty message to the activity's handler, which builds a CardAdapter over that singleton and
 * binds item clicks, so tapping a card shows a toast with its name. The grid has no adapter and no
 * click listener until that message arrives.
 */
package com.bralavan.funpark.memory;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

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

public class CardActivity extends BaseActivity {
    private static final String LOG = "CardActivity";

    public Card selectedCard;
    public CardManager cardManager;

    /**
     * Handler bound to the looper of the thread that constructs the activity. Any message,
     * whatever its content, rebuilds the grid adapter from the singleton's current cards and
     * rebinds clicks, so it must only be sent after setCards.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final GridView gridView = findViewById(R.id.grid_view);
            CardAdapter adapter = new CardAdapter(CardManager.getInstance(), CardActivity.this);
            gridView.setAdapter(adapter);

            bindGridClicks();
        }
    };

    /**
     * Static accessor the anonymous network callback uses to reach this instance's handler.
     */
    public static Handler getHandler(CardActivity activity) {
        return activity.handler;
    }

    /**
     * Looks up the tapped card by its grid position in CardManager.cards. This relies on the
     * adapter being built over that same singleton list, so positions and list indexes line up.
     */
    private void onCardSelected(AdapterView<?> parent, View view, int position, long id) {
        cardManager = CardManager.getInstance();
        selectedCard = cardManager.cards.get(position);
        ToastUtil.show(getApplicationContext(), selectedCard.name);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Called from the handler after the adapter is set. Setting the listener again replaces the
     * previous one, so repeated messages do not stack listeners.
     */
    public void bindGridClicks() {
        final GridView gridView = findViewById(R.id.grid_view);
        gridView.setOnItemClickListener((parent, view, position, id) -> onCardSelected(parent, view, position, id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_learning);

        ToastUtil.show(getApplicationContext(), "点击卡片学习发音认识物体！");

        LinearLayout linearLayout = findViewById(R.id.activity_card_back);
        linearLayout.setOnClickListener(this::onBackClicked);

        // Any exception thrown while setting up the request, including from load, is only logged,
        // and the grid stays empty.
        try {
            CardManager manager = CardManager.getInstance();
            manager.load();
            HttpClient.getInstance().request(this, "memory", "Learn", new JSONObject(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, HttpResponse http) {
                    try {
                        List<Card> newList = new ArrayList<>();

                        // Throws if cardList, name or src is missing, and the catch below only
                        // logs it, so the grid is never filled. For example, a cardList of 3
                        // entries yields 3 Cards in the same order.
                        JSONArray cardList = http.data.getJSONArray("cardList");
                        for (int i = 0; i < cardList.length(); i++) {
                            Card card = new Card();
                            card.name = cardList.getJSONObject(i).getString("name");
                            card.src = cardList.getJSONObject(i).getString("src");
                            newList.add(card);
                        }
                        CardManager.getInstance().setCards(newList);

                        // An empty Message is enough, because handleMessage ignores its content
                        // and only reacts to its arrival.
                        Message msg = new Message();
                        getHandler(CardActivity.this).sendMessage(msg);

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

    }
}
