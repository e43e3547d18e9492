/*
 * Shows one row per soal with only its tahun, in the dasingle layout. Tapping a row stores that
 * tahun's text under the thn preference, blanks kat, and starts menuUtama for a result with
 * request code 1, passing thn and the adapter's jenis as extras. This mirrors rvKatAdapter, so
 * after either tap only one of kat and thn holds a value.
 */
package com.lorladex.usmstan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class rvThnAdapter extends RecyclerView.Adapter<rvThnAdapter.ViewHolder> {

    /**
     * Fixed at construction and only forwarded as the jenis extra.
     */
    private String jenis;

    class TahunClickListener implements View.OnClickListener {
        private ViewHolder holder;

        public TahunClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // commit() stores synchronously, so both keys are saved before menuUtama starts. kat
            // is blanked so that only thn holds a value.
            PreferenceManager.getDefaultSharedPreferences(
                    holder.context).edit()
                    .putString("thn", this.holder.text.getText().toString())
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(
                    holder.context).edit()
                    .putString("kat", "")
                    .commit();
            Intent i = new Intent(this.holder.context, menuUtama.class);
            i.putExtra("thn", this.holder.text.getText().toString());
            i.putExtra("jenis", this.holder.adapter.jenis);
            ((Activity) this.holder.context).startActivityForResult(i, 1);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        public TextView text;

        rvThnAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);

            adapter = rvThnAdapter.this;

            text = itemView.findViewById(R.id.teks);
            // The click listener casts this context to Activity, so the list must sit inside an
            // Activity.
            context = text.getRootView().getContext();

            itemView.setOnClickListener(new TahunClickListener(this));
        }
     }

    /**
     * One row per element, so several soal that share a tahun appear as separate identical rows.
     */
    private List<soal> mSoal;



    public rvThnAdapter(List<soal> mSoal, String jenis) {
        this.mSoal = mSoal;
        this.jenis = jenis;
    }

    @Override
    public rvThnAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.dasingle, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(rvThnAdapter.ViewHolder vh, int i) {
        // tahun is an int, so both the row text and the later thn value are its decimal form, for
        // example 7 shows as "7".
        vh.text.setText(String.valueOf(mSoal.get(i).getTahun()));

    }

    @Override
    public int getItemCount() {
        return mSoal.size();
    }
}
