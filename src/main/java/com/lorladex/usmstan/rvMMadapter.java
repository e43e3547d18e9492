/*
 * Presents a list of plain strings as menu rows in the dasingle layout and routes each tap by the
 * row's own text. Bank Soal and Latihan Soal start mainView, and Virtual Try Out starts exercise.
 * Each is started for a result with request code 1, with the tapped text passed as jenis. Any
 * other text is shown but does nothing when tapped.
 */
package com.lorladex.usmstan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class rvMMadapter extends RecyclerView.Adapter<rvMMadapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        public TextView text;


        rvMMadapter adapter = rvMMadapter.this;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.teks);
            // The click listener casts this context to Activity, so the list must be hosted by an
            // Activity.
            context = text.getRootView().getContext();

            itemView.setOnClickListener(new MainMenuClickListener(this));
        }

        class MainMenuClickListener implements View.OnClickListener {
            private ViewHolder holder;

            public MainMenuClickListener(ViewHolder holder) {
                this.holder = holder;
            }

        @Override
            public void onClick(View v) {
                String curr = this.holder.text.getText().toString();
                // Matching uses equals, so it is exact and case-sensitive, and the list strings
                // must match these labels character for character.
                if(curr.equals("Bank Soal") || curr.equals("Latihan Soal")) {
                    Intent i = new Intent(this.holder.context, mainView.class);
                    // jenis carries the label itself, so this single extra is what tells Bank Soal
                    // apart from Latihan Soal.
                    i.putExtra("jenis", this.holder.text.getText().toString());
                    ((Activity) this.holder.context).startActivityForResult(i, 1);
                } else if(curr.equals("Virtual Try Out")) {
                    Intent i = new Intent(this.holder.context, exercise.class);
                    i.putExtra("jenis", this.holder.text.getText().toString());
                    ((Activity) this.holder.context).startActivityForResult(i, 1);
                }

            }
        }

    }

    /**
     * Holds menu labels, not soal records, and is shared by reference with the caller.
     */
    private List<String> mSoal;

    public rvMMadapter(List<String> mSoal) {
        this.mSoal = mSoal;
    }

    @Override
    public rvMMadapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.dasingle, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(rvMMadapter.ViewHolder viewHolder, int i) {
        viewHolder.text.setText(String.valueOf(mSoal.get(i)));
    }

    @Override
    public int getItemCount() {
        return mSoal.size();
    }
}
