/*
 * Plain data holder for one answer record: test and question ids, the item number, the key, the
 * given answer and the score, with accessors and no logic of its own.
 */
package com.lorladex.usmstan;

public class myjawaban {
	private int id;
	private int testid;
	private int soalid;
	private int nomor;
	private String kunci;
	private String jawaban;
	private int nilai;

	public void setId(int i){id = i;}
	public int getId(){return id;}
	public void setTestid(int i){testid = i;}
	public int getTestid(){return testid;}
	public void setSoalid(int i){soalid = i;}
	public int getSoalid(){return soalid;}
	public void setNomor(int i){nomor = i;}
	public int getNomor(){return nomor;}
	public void setKunci(String i){kunci = i;}
	public String getKunci(){return kunci;}
	public void setJawaban(String i){jawaban = i;}
	public String getJawaban(){return jawaban;}
	public void setNilai(int i){nilai = i;}
	public int getNilai(){return nilai;}
}
