/*
 * Shows a grid of twelve colour pads that each play a short remote clip, plus three buttons that
 * each play one fixed clip. onCreate first fills padItems and clipUrls through initData, then
 * hands padItems to the grid adapter and wires the clicks. A tap on the grid uses the tapped
 * position as an index into clipUrls, so the two lists must stay in the same order. All playback
 * goes through SoundPlayer.play with the activity as context, and the quit button finishes the
 * activity.
 */
package com.bralavan.funpark.rhythmDrummer;

import model.PadItem;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.voice.SoundPlayer;

import adapter.PadAdapter;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.util.ArrayList;
import java.util.List;

public class DjActivity extends BaseActivity {
    public final String tag = "DjActivity";

    /**
     * Pad models shown by the grid; the reference is final, but its contents come from initData.
     */
    public final List<PadItem> padItems = new ArrayList();
    /**
     * One clip address per pad, in pad order: entry i plays when grid position i is tapped.
     */
    public final List<String> clipUrls = new ArrayList();

    public DjActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_drummer_dj);
        // Must run before the adapter is built so that the grid starts with all twelve pads.
        this.initData();
        PadAdapter adapter = new PadAdapter(this.padItems, this);
        GridView grid = this.findViewById(R.id.dj_gridView);
        grid.setAdapter(adapter);

        this.findViewById(R.id.btnLongDuang).setOnClickListener((v) -> {
            this.playLongTone(v);
        });

        this.findViewById(R.id.btnDuang).setOnClickListener((v) -> {
            this.playDuang(v);
        });

        this.findViewById(R.id.btnSmash).setOnClickListener((v) -> {
            this.playSmash(v);
        });

        grid.setOnItemClickListener((parent, view, position, id) -> {
            this.playClipAt(parent, view, position, id);
        });

        this.findViewById(R.id.btnQuite).setOnClickListener((v) -> {
            this.goBack(v);
        });
    }

    /**
     * Appends to both lists without clearing them, so a second call would leave 24 pads and 24
     * clips.
     */
    public final void initData() {
        // imageIds and pressedIds are parallel: entry i of each belongs to pad i.
        int[] imageIds = new int[]{R.drawable.nors_red, R.drawable.nors_orange, R.drawable.nors_blue,
                R.drawable.nors_yellow, R.drawable.nors_darkblue, R.drawable.nors_purple, R.drawable.nors_bgreen,
                R.drawable.nors_skyblue, R.drawable.nors_green, R.drawable.nors_magenta, R.drawable.nors_ggreen,
                R.drawable.nors_pink};
        int[] pressedIds = new int[]{R.drawable.pres_red, R.drawable.pres_orange, R.drawable.pres_blue,
                R.drawable.pres_yellow, R.drawable.pres_darkblue, R.drawable.pres_purple, R.drawable.pres_bgreen,
                R.drawable.pres_skyblue, R.drawable.pres_green, R.drawable.pres_magenta, R.drawable.pres_ggreen,
                R.drawable.pres_pink};

        int i;
        PadItem item;
        // The bound 12 matches both array lengths; if either array is shortened without changing
        // the bound, ArrayIndexOutOfBoundsException is thrown.
        for(i = 0; i < 12; ++i) {
            item = new PadItem();
            // index records the pad's position, so pad i lines up with clipUrls entry i, added
            // below.
            item.index = i;
            item.imageRes = imageIds[i];
            item.pressedRes = pressedIds[i];
            this.padItems.add(item);
        }

        // Added in pad order: the first address belongs to pad 0, the twelfth to pad 11.
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3001.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3002.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3003.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3004.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3005.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3006.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3007.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3008.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3009.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3010.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3011.mp3");
        this.clipUrls.add("http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%9F%AD%E9%9F%B3012.mp3");
    }


    private void playLongTone(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/2%E7%A7%92%E9%95%BF%E9%9F%B3.mp3");
    }

    private void playDuang(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/2%E7%A7%92%E9%95%BF%E9%9F%B3duang.mp3");
    }

    private void playSmash(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/2%E7%A7%92%E9%95%BF%E9%9F%B3%E6%90%93%E7%A2%9F.mp3");
    }

    /**
     * position comes straight from the grid; a position with no clip, such as 12 if pads ever
     * outnumber clips, throws and is logged instead of ending the app.
     */
    private void playClipAt(AdapterView<?> parent, View view, int position, long id) {
        try {
            SoundPlayer.play(this, this.clipUrls.get(position));
        } catch (Exception e) {
            Log.e("DjActivity", e.toString());
        }
    }

    /**
     * finish closes this screen and returns to the previous one on the back stack.
     */
    private void goBack(View v) {
        this.finish();
    }
}
