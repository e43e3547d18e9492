/*
 * Activity that shows the main layout, opens the question database and keeps the jenis extra from
 * the Intent that launched it. refreshes then fills the rv RecyclerView with questions from
 * semuaSoal, filtered by the stored year Ethn and category Ekat, and hands jenis to the adapter.
 */
package com.lorladex.usmstan;

import adrt.ADRTLogCatReader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

public class exercise extends AppCompatActivity{

	//simpan kategori & tahun terpilih

	int Ethn;
	String Ekat,jenis;
	Context contek;
	dbHelper db;
	RecyclerView rv;
	String FileLocation;
	String sdcard=Environment.getExternalStorageDirectory().toString();
	final XFile io=new XFile();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		/*Create database*/
		db = new dbHelper(this);
		contek=this;
		
		Intent thisint=getIntent();
		FileLocation="directory";
		// String.valueOf turns a missing extra into the text "null" instead of a null reference.
		jenis=String.valueOf(thisint.getStringExtra("jenis"));
	}

	/*menu option***************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exercise, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Selecting xcnew is consumed here with no further action; other items fall through to the
		// superclass.
		switch (id){
			case R.id.xcnew:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public void refreshes(){
		// Inside semuaSoal, a nonzero Ethn takes precedence over Ekat.
		List<soal> SoalData = db.semuaSoal(Ethn, Ekat);
		rv=findViewById(R.id.rv);
		rv.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		rvAdapterMain adapter=new rvAdapterMain(SoalData, jenis);
		rv.setLayoutManager(llm);
		rv.setAdapter(adapter);
	}

}
