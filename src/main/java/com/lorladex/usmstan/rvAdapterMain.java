/*
 * Binds a list of soal records into rows of the single layout. Each row shows kategori, tahun and
 * nomor, and keeps the id in a hidden TextView that every row action reads back. Tapping a row
 * starts lihat with that id and the adapter's jenis. Long-pressing opens a context menu. Its Edit
 * item starts inputs for a result with the id as tag. Its Delete item removes the record through
 * dbHelper and then drops it from the list through removeAt. Each holder keeps a reference to its
 * adapter so the nested listeners can reach jenis and removeAt.
 */
package com.lorladex.usmstan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class rvAdapterMain extends RecyclerView.Adapter<rvAdapterMain.ViewHolder> {

    /**
     * Fixed at construction and only forwarded as the jenis extra to lihat.
     */
    private String jenis;

    class OpenLihatListener implements View.OnClickListener {
        private ViewHolder holder;

        public OpenLihatListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(holder.context, lihat.class);
            // The extra is the id's text as bound in onBindViewHolder, so the receiver gets a
            // String, not an int.
            i.putExtra("id", holder.text.getText().toString());
            i.putExtra("jenis", holder.adapter.jenis);
            holder.context.startActivity(i);

        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener   {
        public Context context;
        public TextView text;
        public TextView kategori;
        public TextView tahun;
        public TextView nomor;
        public TextView grup;
        private rvAdapterMain adapter;


        public ViewHolder(View itemView) {
            super(itemView);

            adapter = rvAdapterMain.this;
            text = itemView.findViewById(R.id.ids);
            kategori = itemView.findViewById(R.id.kategoris);
            tahun = itemView.findViewById(R.id.tahuns);
            nomor = itemView.findViewById(R.id.nomors);
            grup = itemView.findViewById(R.id.grup);

            // The Edit listener casts this context to Activity for startActivityForResult, so the
            // list must be hosted by an Activity or that cast throws ClassCastException.
            context = text.getRootView().getContext();
            itemView.setOnClickListener(new OpenLihatListener(this));
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle("Select The Action");
            contextMenu.add("Edit").setOnMenuItemClickListener(new EditMenuItemListener(this));
            contextMenu.add("Delete").setOnMenuItemClickListener(new DeleteMenuItemListener(this));

        }


        class EditMenuItemListener implements MenuItem.OnMenuItemClickListener {
            private ViewHolder holder;
            public EditMenuItemListener(ViewHolder holder) {
                this.holder = holder;
            }
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(this.holder.context, "Edit id: "+this.holder.text.getText().toString(), Toast.LENGTH_SHORT).show();
                // The id goes out under the key tag, again as text, and request code 1 comes back
                // to the hosting Activity's onActivityResult.
                Intent i = new Intent(this.holder.context, inputs.class);
                i.putExtra("tag", this.holder.text.getText().toString());
                ((Activity) this.holder.context).startActivityForResult(i, 1);
                return true;

            }
        }
        class DeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {
            private ViewHolder holder;
            public DeleteMenuItemListener(ViewHolder holder) {
                this.holder = holder;
            }
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(this.holder.context, "Deleted id: "+this.holder.text.getText().toString(), Toast.LENGTH_SHORT).show();
                dbHelper db = new dbHelper(this.holder.context);
                soal del = new soal();
                // Only the id is set on the soal handed to deletesoal. parseInt succeeds because
                // onBindViewHolder wrote this text with String.valueOf of an int.
                del.setId(Integer.parseInt(this.holder.text.getText().toString()));
                db.deletesoal(del);
                // The database row is deleted before the list entry. getAdapterPosition gives the
                // row's current index, which can differ from its bind-time index after earlier
                // removals.
                this.holder.adapter.removeAt(this.holder.getAdapterPosition());

                return true;

            }
        }


    }

    /**
     * Held by reference, not copied, so removeAt also shrinks the caller's list.
     */
    private List<soal> mSoal;

    public rvAdapterMain(List<soal> mSoal, String jenis) {
        this.mSoal = mSoal;
        this.jenis = jenis;
    }

    @Override
    public rvAdapterMain.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.single, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(rvAdapterMain.ViewHolder viewHolder, int i) {
        viewHolder.text.setText(String.valueOf(mSoal.get(i).getId()));
        viewHolder.kategori.setText(mSoal.get(i).getKategori());
        viewHolder.tahun.setText(String.valueOf(mSoal.get(i).getTahun()));
        viewHolder.nomor.setText(String.valueOf(mSoal.get(i).getNomor()));

        // Hidden from view but still holding the text that the click and menu handlers read, so it
        // must keep being set on every bind.
        viewHolder.text.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return mSoal.size();
    }

    public final void removeAt(int position) {
        mSoal.remove(position);
        // notifyItemRemoved animates the single removal. notifyItemRangeChanged then rebinds the
        // rows from position on, passing the new size as the count. Example: removing index 2 of 5
        // leaves 4 items, and rows from index 2 are rebound.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mSoal.size());
    }

}
