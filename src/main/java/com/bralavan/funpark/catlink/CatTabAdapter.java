/*
 * Shows the server-supplied tab list as a horizontal row of image icons and reports taps back by
 * position. Each entry of tabs is a JSON object whose "image" string is loaded into the row's icon
 * with Glide. A tap passes the bound position to itemClickListener, and updateTabs swaps in a new
 * array and redraws the rows.
 */
package com.bralavan.funpark.catlink;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listener.OnItemClickListener;

public class CatTabAdapter extends RecyclerView.Adapter<CatTabAdapter.ViewHolder> {
    /**
     * Read both for the row count and for binding, so it must not be null; updateTabs replaces it.
     */
    public JSONArray tabs;
    public final OnItemClickListener itemClickListener;

    public CatTabAdapter(JSONArray tabs, OnItemClickListener itemClickListener) {
        this.tabs = tabs;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_cat_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            JSONObject tab = this.tabs.getJSONObject(position);
            Glide.with(holder.icon).load(tab.getString("image")).into(holder.icon);

            // The lambda captures the position at bind time; updateTabs calls
            // notifyDataSetChanged, which rebinds the rows, so captured positions follow the new
            // array.
            holder.icon.setOnClickListener(v -> onTabClicked(position, v));
        } catch (JSONException e) {
            Log.e("CatTabAdapter", "onBindViewHolder: ", e);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateTabs(JSONArray tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.tabs.length();
    }

    private void onTabClicked(int position, View v) {
        this.itemClickListener.onItemClick(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The icon receives both the loaded image and the click listener; the rest of the row
            // is not touched.
            this.icon = itemView.findViewById(R.id.holder_cat_tab_icon);
        }
    }
}
