/*
 * Shows one row per soal with only its kategori, in the dasingle layout. Tapping a row stores that
 * kategori under the kat preference, blanks thn, and starts menuUtama for a result with request
 * code 1, passing the kategori and the adapter's jenis as extras. A category choice therefore
 * replaces any year choice that rvThnAdapter stored, and rvThnAdapter does the reverse.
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

public class rvKatAdapter extends RecyclerView.Adapter<rvKatAdapter.ViewHolder> {

    /**
     * Fixed at construction and only forwarded as the jenis extra.
     */
    private String jenis;


    class KategoriClickListener implements View.OnClickListener {
        private ViewHolder holder;

        public KategoriClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            // Each write uses commit(), which stores synchronously, so both values are saved
            // before menuUtama starts. thn is blanked so that only kat holds a value.
            PreferenceManager.getDefaultSharedPreferences(
                    this.holder.context).edit()
                    .putString("thn", "")
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(
                    this.holder.context).edit()
                    .putString("kat", this.holder.text.getText().toString())
                    .commit();
            Intent i = new Intent(this.holder.context, menuUtama.class);
            i.putExtra("kat", this.holder.text.getText().toString());
            i.putExtra("jenis", this.holder.adapter.jenis);
            ((Activity) this.holder.context).startActivityForResult(i, 1);
        }
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView text;

        rvKatAdapter adapter = rvKatAdapter.this;

        public ViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.teks);
            // The click listener casts this context to Activity, so the list must sit inside an
            // Activity.
            context = text.getRootView().getContext();

            itemView.setOnClickListener(new KategoriClickListener(this));
        }
    }

    private List<soal> mSoal;

    public rvKatAdapter(List<soal> mSoal, String jenis) {
        this.mSoal = mSoal;
        this.jenis = jenis;
    }

    @Override
    public rvKatAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.dasingle, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(rvKatAdapter.ViewHolder viewHolder, int i) {
        // String.valueOf turns a null kategori into the text null, and a tap then stores that text
        // as kat.
        viewHolder.text.setText(String.valueOf(mSoal.get(i).getKategori()));

    }

    @Override
    public int getItemCount() {
        return mSoal.size();
    }
}
