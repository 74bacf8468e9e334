package com.bralavan.funpark.fishing;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import model.AquariumItem;

import org.junit.Test;

public class FishingScreensTest extends AppTestBase {
    @Test
    public void aquariumShowsTotalWeightRankAndList() {
        FishingAquariumActivity aquarium = start(FishingAquariumActivity.class);
        GridView grid = aquarium.findViewById(R.id.aquarium_gridView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("总重量：5斤", ((TextView) aquarium.findViewById(R.id.totalWeight)).getText().toString());
        assertEquals("世界排名：12", ((TextView) aquarium.findViewById(R.id.world_rank)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
        // The second entry carries its count under "num".
        assertEquals(1, ((AquariumItem) grid.getAdapter().getItem(1)).number);
    }

    @Test
    public void honorShowsAchievementList() {
        FishingHonorActivity honor = start(FishingHonorActivity.class);
        ListView list = honor.findViewById(R.id.honor_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("钓鱼能手", ((org.json.JSONObject) list.getAdapter().getItem(1)).optString("name"));
    }
}
