/*
 * Stores exam questions in one SQLite table, soal, with year, number, category, group, question
 * text, five options, answer and explanation. Each read builds a soal object column by column,
 * through loadSoal or an identical loop, and relies on the table's column order. getNext, getPrev
 * and getAcak filter the same way: a nonzero year limits rows to that year, otherwise a nonempty
 * category limits them to that category, otherwise all rows are used. Sequential ordering is by
 * year, then number, so a question's position is the pair (tahun, nomor).
 */
package com.lorladex.usmstan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbHelper extends SQLiteOpenHelper{
	// Database Version
	private static final int DATABASEVERSION = 1;

	// Database Name
	private static final String DATABASENAME = "usmstan";

	// Table Names
	private static final String TABELSOAL = "soal";

	// Common column names
	private static final String ID = "id";
	/**
	 * These column names follow the order of the CREATE TABLE statement; loadSoal and semuaSoal
	 * read cursor indexes 0 to 12 assuming that order.
	 */
	private static final String TAHUN = "tahun";
	private static final String NOMOR = "nomor";
	private static final String KATEGORI = "kategori";
	private static final String GRUP = "grup";
	private static final String PERTANYAAN = "pertanyaan";
	private static final String OPSIA = "opsia";
	private static final String OPSIB = "opsib";
	private static final String OPSIC = "opsic";
	private static final String OPSID = "opsid";
	private static final String OPSIE = "opsie";
	private static final String JAWABAN = "jawaban";
	private static final String PENJELASAN = "penjelasan";

	public dbHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY, so SQLite assigns it automatically when an insert leaves it
		// out.
		db.execSQL("CREATE TABLE "+TABELSOAL+"("+ID+" INTEGER PRIMARY KEY,"+TAHUN+" INTEGER,"+NOMOR+" INTEGER,"+KATEGORI+" TEXT,"+GRUP+" TEXT,"+PERTANYAAN+" TEXT,"+OPSIA+" TEXT,"+OPSIB+" TEXT,"+OPSIC+" TEXT,"+OPSID+" TEXT,"+OPSIE+" TEXT,"+JAWABAN+" TEXT,"+PENJELASAN+" TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored row instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS "+TABELSOAL);
		onCreate(db);
	}

	//menambahkan soal baru
	public void soalBaru(soal soal){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// No id is put, so each insert gets a new row id from SQLite.
		values.put(TAHUN,soal.getTahun());
		values.put(NOMOR,soal.getNomor());
		values.put(KATEGORI,soal.getKategori());
		values.put(GRUP,soal.getGrup());
		values.put(PERTANYAAN,soal.getPertanyaan());
		values.put(OPSIA,soal.getOpsia());
		values.put(OPSIB,soal.getOpsib());
		values.put(OPSIC,soal.getOpsic());
		values.put(OPSID,soal.getOpsid());
		values.put(OPSIE,soal.getOpsie());
		values.put(JAWABAN,soal.getJawaban());
		values.put(PENJELASAN,soal.getPenjelasan());
		//table entries 
		db.insert(TABELSOAL, null, values);
		//closing DB connection
		db.close();
	}
	public void renameCategory(String lama,String baru){
		SQLiteDatabase db=this.getWritableDatabase();

		// Renames the category on every row that has the old name; the values are bound as
		// arguments, not concatenated.
		db.execSQL("UPDATE "+TABELSOAL+" set kategori = ? where kategori = ?", new Object[]{baru, lama});
	}
	
	public void replaceTahun(String lama,String baru){
		SQLiteDatabase db=this.getWritableDatabase();
		// Moves every question of the old year to the new year.
		db.execSQL("UPDATE "+TABELSOAL+" set tahun = ? where tahun = ?", new Object[]{baru, lama});
	}

	//mengambil 1 soal
	public soal getSoal(int id){
		SQLiteDatabase db = this.getReadableDatabase();
		// Columns are listed explicitly in schema order so the indexes in loadSoal line up.
		Cursor cursor =db.query(TABELSOAL, new String[]{ID,TAHUN,
				NOMOR,KATEGORI,GRUP,PERTANYAAN,OPSIA,OPSIB,OPSIC,OPSID,OPSIE,
				JAWABAN,PENJELASAN},  ID+"=?",new String[]{String.valueOf(id)},null,null,null,null);
		if(cursor!=null){
			cursor.moveToFirst();
		}
		soal soalq=loadSoal(cursor);
		return soalq;
	}
	public soal getNext(int nomor,int tahun,int pilihthn,String kat){
		String stahun=String.valueOf(tahun);
		String snomor=String.valueOf(nomor);
		String sthn=String.valueOf(pilihthn);
		String selectQuery;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		// The year filter wins over the category: a nonzero pilihthn ignores kat and only looks
		// further on in the same year, so the last question of a year has no next row.
		if(pilihthn!=0){
			selectQuery=TAHUN+" =? AND "+NOMOR+">?";
			String[] selectArgs={sthn,snomor};
			cursor=db.query(TABELSOAL,null, selectQuery,selectArgs,null,null,				
					TAHUN+" ASC, "+NOMOR+" ASC");		
		}else if(!kat.equals("")){
			// Without a year filter, the next row is either a higher number in the same year or
			// any row in a later year, and ascending order puts the nearest first. Example: from
			// tahun 2019, nomor 5, the result is 2019 nomor 6 if it exists, else the lowest number
			// of the earliest later year.
			selectQuery=KATEGORI+" =? AND (("+TAHUN+"=? AND "+NOMOR+" >?) OR ("+TAHUN+">?))";
			String[] selectArgs={kat,stahun,snomor,stahun};
			cursor=db.query(TABELSOAL,null, selectQuery,selectArgs,null,null,
					TAHUN+" ASC, "+NOMOR+" ASC");	
		}else{
			selectQuery="("+TAHUN+"=? AND "+NOMOR+">?) OR ("+TAHUN+">?)";
			String[] selectArgs={stahun,snomor,stahun};
			cursor=db.query(TABELSOAL,null, selectQuery,selectArgs,null,null,				
					TAHUN+" ASC, "+NOMOR+" ASC");	
		}

		// loadSoal reads only the first row of the sorted cursor, which is the nearest neighbour.
		soal soalq=loadSoal(cursor);
		return soalq;
	}
	public soal getPrev(int nomor,int tahun,int pilihthn,String kat){
		String stahun=String.valueOf(tahun);
		String snomor=String.valueOf(nomor);
		String sthn=String.valueOf(pilihthn);
		String selectQuery;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		if(pilihthn!=0){
			// Mirrors getNext with the comparisons reversed and descending order, so the first row
			// is the closest earlier question.
			selectQuery=TAHUN+"=? AND "+NOMOR+"<?";
			String[] selectArgs={sthn,snomor};
			cursor=db.query(TABELSOAL,null, selectQuery,selectArgs,null,null,				
					TAHUN+" DESC, "+NOMOR+" DESC");		
		}else if(!kat.equals("")){
			selectQuery=KATEGORI+" =? AND (("+TAHUN+"=? AND "+NOMOR+"<?) OR ("+TAHUN+"<?))";
			String[] selectArgs={kat,stahun,snomor,stahun};
			cursor=db.query(TABELSOAL,null, selectQuery,selectArgs,null,null,
					TAHUN+" DESC, "+NOMOR+" DESC");	
		}else{
			selectQuery="("+TAHUN+"=? AND "+NOMOR+"<?) OR ("+TAHUN+"<?)";
			String[] selectArgs={stahun,snomor,stahun};
			cursor =db.query(TABELSOAL, null, selectQuery,selectArgs,null,null,
					TAHUN+" DESC, "+NOMOR+" DESC");
		}

		soal soalq=loadSoal(cursor);
		return soalq;
	}
	public soal getAcak(int pilihthn,String kat){
		String sthn=String.valueOf(pilihthn);
		String selectQuery;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		if(pilihthn!=0){ 
			selectQuery=TAHUN+" =?";
			String[] selectArgs={sthn};
			// Ordering by random() shuffles the matching rows; loadSoal takes the first, giving
			// one random question per call.
			cursor=db.query(TABELSOAL,null, selectQuery,selectArgs,null,null,"random()");	
		}else if(!kat.equals("")){
			selectQuery=KATEGORI+" =?";
			String[] selectArgs={kat};
			cursor=db.query(TABELSOAL,null, selectQuery,selectArgs,null,null,"random()");
		}else{
			cursor=db.query(TABELSOAL, null, null, null, null, null,"random()");
		}

		soal soalq=loadSoal(cursor);
		return soalq;
	}
	/**
	 * Moves to the first row, copies its 13 columns by index into a new soal, then closes the
	 * cursor, so the caller must not reuse it. Callers pass either null columns or the explicit
	 * list, and both give schema order.
	 */
	public soal loadSoal(Cursor cursor){
		if(cursor!=null){
			cursor.moveToFirst();
		}
		soal soalq=new soal();
		// Integer columns are read as strings and parsed back to int.
		soalq.setId(Integer.parseInt(cursor.getString(0)));
		soalq.setTahun(Integer.parseInt(cursor.getString(1)));
		soalq.setNomor(Integer.parseInt(cursor.getString(2)));
		soalq.setKategori(cursor.getString(3));
		soalq.setGrup(cursor.getString(4));
		soalq.setPertanyaan(cursor.getString(5));
		soalq.setOpsia(cursor.getString(6));
		soalq.setOpsib(cursor.getString(7));
		soalq.setOpsic(cursor.getString(8));
		soalq.setOpsid(cursor.getString(9));
		soalq.setOpsie(cursor.getString(10));
		soalq.setJawaban(cursor.getString(11));
		soalq.setPenjelasan(cursor.getString(12));
		cursor.close();

		return soalq;
	}
	//mengambil semua soal
	public List<soal> semuaSoal(int tahun,String kat){
		List<soal> soalList = new ArrayList<>();
		String sthn=String.valueOf(tahun);
		String selectQuery;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		// The filters take precedence as in getNext: year first, then category, then the
		// unfiltered branch.
		if(tahun!=0){ 
			selectQuery=TAHUN+" =?";
			String[] selectArgs={sthn};
			cursor=db.query(TABELSOAL,null, selectQuery,selectArgs,null,null,
					TAHUN+" ASC, nomor ASC");	
		}else if(!kat.equals("")){
			selectQuery=KATEGORI+" =?";
			String[] selectArgs={kat};
			cursor=db.query(TABELSOAL, null, selectQuery,selectArgs,null,null,
					TAHUN+" ASC, nomor ASC");
		}else{
			// The unfiltered branch still keeps only rows that pass the grup condition, unlike
			// getAcak, which takes every row.
			cursor=db.query(TABELSOAL, null, GRUP+"<>\"\"", null,	null,null,
					TAHUN+" ASC, nomor ASC");
		}
		// moveToFirst returns false on an empty result, so the list stays empty and the loop is
		// skipped.
		if (cursor.moveToFirst()) {
			do {
				soal soalq=new soal();
				soalq.setId(Integer.parseInt(cursor.getString(0)));
				soalq.setTahun(Integer.parseInt(cursor.getString(1)));
				soalq.setNomor(Integer.parseInt(cursor.getString(2)));
				soalq.setKategori(cursor.getString(3));
				soalq.setGrup(cursor.getString(4));
				soalq.setPertanyaan(cursor.getString(5));
				soalq.setOpsia(cursor.getString(6));
				soalq.setOpsib(cursor.getString(7));
				soalq.setOpsic(cursor.getString(8));
				soalq.setOpsid(cursor.getString(9));
				soalq.setOpsie(cursor.getString(10));
				soalq.setJawaban(cursor.getString(11));
				soalq.setPenjelasan(cursor.getString(12));
				soalList.add(soalq);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return soalList;
	}
	public List<soal> ThnSoal(){
		List<soal> soalList = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Prefixing the column with Distinct makes the query SELECT DISTINCT tahun, so each
		// returned soal carries only a year, newest first.
		Cursor cursor=db.query(TABELSOAL, new String[]{"Distinct tahun"}, 
				null, null, null,null,TAHUN+" DESC");
		if (cursor.moveToFirst()) {
			do {
				soal soalq=new soal();
				soalq.setTahun(Integer.parseInt(cursor.getString(0)));
				soalList.add(soalq);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return soalList;
	}
	public List<soal> KatSoal(){
		List<soal> soalList = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Same trick for categories: each soal holds only its kategori, ordered by id.
		Cursor cursor=db.query(TABELSOAL, new String[]{"Distinct kategori"}, 
				null, null, null,null,ID+" ASC");
		if (cursor.moveToFirst()) {
			do {
				soal soalq=new soal();
				soalq.setKategori(cursor.getString(0));
				soalList.add(soalq);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return soalList;
	}
	//update soal
	public int updatesoal(soal soalq){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values= new ContentValues();
		values.put(TAHUN,soalq.getTahun());
		values.put(NOMOR,soalq.getNomor());
		values.put(KATEGORI,soalq.getKategori());
		values.put(GRUP,soalq.getGrup());
		values.put(PERTANYAAN,soalq.getPertanyaan());
		values.put(OPSIA,soalq.getOpsia());
		values.put(OPSIB,soalq.getOpsib());
		values.put(OPSIC,soalq.getOpsic());
		values.put(OPSID,soalq.getOpsid());
		values.put(OPSIE,soalq.getOpsie());
		values.put(JAWABAN,soalq.getJawaban());
		values.put(PENJELASAN,soalq.getPenjelasan());

		// Returns the number of rows changed, which is 0 when no row has this id.
		return db.update(TABELSOAL, values, ID+" = ?",new String[]{String.valueOf(soalq.getId())});
	}
	//delete soal
	public void deletesoal(soal soalq){
		SQLiteDatabase db= this.getWritableDatabase();
		// Deletes by id only; the other fields of soalq are ignored.
		db.delete(TABELSOAL, ID+" = ?",new String[]{String.valueOf(soalq.getId())});
		db.close();
	}
	public void deletesemuasoal(String thn){
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every question of the given year.
		db.execSQL("DELETE FROM "+TABELSOAL+" WHERE tahun = ?", new Object[]{thn});
	}
	public int getsoalsCount(){
		String countQuery="SELECT  * FROM "+TABELSOAL;
		SQLiteDatabase db= this.getReadableDatabase();
		// Counts by fetching all rows and reading the cursor's row count.
		Cursor cursor=db.rawQuery(countQuery, null);
		int count=cursor.getCount();
		cursor.close();

		return count;
	}
}
