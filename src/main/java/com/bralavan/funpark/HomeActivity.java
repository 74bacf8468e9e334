/*
 * Builds a launcher grid in which each cell opens one module's home screen. onCreate fills two
 * parallel lists through addCell, then binds the labels to a GridView. A click at position n
 * starts the activity class stored at index n of homes. The order of the addCell calls therefore
 * sets both the displayed order and each cell's target.
 */
package com.bralavan.funpark;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.bralavan.funpark.beautifulNote.BeautifulNoteHomeActivity;
import com.bralavan.funpark.catlink.CatlinkHomeActivity;
import com.bralavan.funpark.crocodile.CrocodileHomeActivity;
import com.bralavan.funpark.fishing.FishingHomeActivity;
import com.bralavan.funpark.hamster.HamsterHomeActivity;
import com.bralavan.funpark.hanzi.ChineseCharacterHomeActivity;
import com.bralavan.funpark.instrumentMaster.InstrumentMasterHomeActivity;
import com.bralavan.funpark.letter.LetterHomeActivity;
import com.bralavan.funpark.market.MarketHomeActivity;
import com.bralavan.funpark.picture.PictureHomeActivity;
import com.bralavan.funpark.piano.PianoHomeActivity;
import com.bralavan.funpark.wordJong.WordJongHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one cell per module home.
 */
public class HomeActivity extends BaseActivity {
    /**
     * labels and homes pair by index, and addCell is the only method here that appends to them, so
     * their sizes stay equal.
     */
    public final List<String> labels = new ArrayList<>();
    public final List<Class<?>> homes = new ArrayList<>();

    private void addCell(String label, Class<?> home) {
        labels.add(label);
        homes.add(home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_skill);
        addCell("看图识物", PictureHomeActivity.class);
        addCell("美妙音符", BeautifulNoteHomeActivity.class);
        // Written fully qualified because this class is also named HomeActivity.
        addCell("节奏鼓手", com.bralavan.funpark.rhythmDrummer.HomeActivity.class);
        addCell("小地鼠", HamsterHomeActivity.class);
        addCell("咬人鳄鱼", CrocodileHomeActivity.class);
        addCell("连连看", CatlinkHomeActivity.class);
        addCell("学汉字", ChineseCharacterHomeActivity.class);
        addCell("指尖钢琴", PianoHomeActivity.class);
        addCell("开心钓鱼", FishingHomeActivity.class);
        addCell("乐器大师", InstrumentMasterHomeActivity.class);
        addCell("卡片学字母", LetterHomeActivity.class);
        addCell("开心超市", MarketHomeActivity.class);
        addCell("记忆挑战", com.bralavan.funpark.memory.HomeActivity.class);
        addCell("奇妙汉字", WordJongHomeActivity.class);

        GridView grid = findViewById(R.id.grid);
        // Each label fills the R.id.name view of skill_item, and grid positions match list
        // indexes, which the click listener relies on.
        grid.setAdapter(new ArrayAdapter<>(this, R.layout.skill_item, R.id.name, labels));
        grid.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, homes.get(position))));
    }
}
