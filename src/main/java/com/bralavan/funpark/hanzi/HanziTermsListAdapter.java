/*
 * Binds a JSON array of term objects to a RecyclerView, filling each inflated term_item with the
 * Pinyin and text strings of the object at the same position.
 */
package com.bralavan.funpark.hanzi;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funpark.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示汉字组词的列表，每一项包含拼音（"Pinyin"）和文字（"text"）
 */
public class HanziTermsListAdapter extends RecyclerView.Adapter<HanziTermsListAdapter.ViewHolder> {
    public final JSONArray terms;

    public HanziTermsListAdapter(JSONArray terms) {
        this.terms = terms;
    }

    @Override
    public void onBindViewHolder(@NonNull HanziTermsListAdapter.ViewHolder holder, int position) {
        try {
            // getJSONObject or getString throws when an entry is not an object or lacks a key. The
            // error is only logged, so a recycled holder keeps the texts of the row it showed
            // before.
            JSONObject element = terms.getJSONObject(position);
            holder.pinyinView.setText(element.getString("Pinyin"));
            holder.textView.setText(element.getString("text"));
        } catch (JSONException e) {
            Log.e("HanziTermsListAdapter", "onBindViewHolder: ", e);
        }
    }

    @NonNull
    @Override
    public HanziTermsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.term_item, parent, false);
        return new HanziTermsListAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null array makes length() throw, and the catch turns that into zero rows; this is what
        // SpeakHanziActivity gets when its terms were never set.
        try {
            return terms.length();
        } catch (Exception e) {
            Log.e("HanziTermsListAdapter", e.toString());
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pinyinView;
        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pinyinView = itemView.findViewById(R.id.tv_term_pinyin);
            textView = itemView.findViewById(R.id.tv_term_text);
        }
    }
}
