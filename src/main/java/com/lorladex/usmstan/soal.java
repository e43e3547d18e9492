/*
 * Mutable record for one soal: int id, tahun and nomor, plus String kategori, grup, pertanyaan,
 * jawaban, opsia to opsie and penjelasan. Each field has a plain getter and setter, with no
 * checks. The adapters read it for display: rvAdapterMain shows id, kategori, tahun and nomor,
 * rvKatAdapter shows kategori, and rvThnAdapter shows tahun. For deletion, rvAdapterMain builds an
 * instance with only id set and passes it to dbHelper.deletesoal.
 */
package com.lorladex.usmstan;

public class soal {

    /**
     * rvAdapterMain writes id as hidden row text with String.valueOf and parses it back with
     * Integer.parseInt. Any int survives that round trip.
     */
    private int id;
    private int tahun;
    private int nomor;
    private String kategori;
    private String grup;
    private String pertanyaan;
    private String jawaban;
    /**
     * Five separate answer-option fields rather than an array, each set and read on its own.
     */
    private String opsia;
    private String opsib;
    private String opsic;
    private String opsid;
    private String opsie;
    private String penjelasan;

    public void setOpsie(String opsie) {
        this.opsie = opsie;
    }
    public String getOpsie() {
        return this.opsie;
    }
    public void setPenjelasan(String penjelasan) {
        this.penjelasan = penjelasan;
    }
    public String getPenjelasan() {
        return this.penjelasan;
    }

    public void setJawaban(String jawaban) {
        this.jawaban = jawaban;
    }
    public String getJawaban() {
        return this.jawaban;
    }
    public void setOpsid(String opsid) {
        this.opsid = opsid;
    }
    public String getOpsid() {
        return this.opsid;
    }
    public void setOpsic(String opsic) {
        this.opsic = opsic;
    }
    public String getOpsic() {
        return this.opsic;
    }
    public void setOpsib(String opsib) {
        this.opsib = opsib;
    }
    public String getOpsib() {
        return this.opsib;
    }
    public void setOpsia(String opsia) {
        this.opsia = opsia;
    }
    public String getOpsia() {
        return this.opsia;
    }
    public void setPertanyaan(String pertanyaan) {
        this.pertanyaan = pertanyaan;
    }
    public String getPertanyaan() {
        return this.pertanyaan;
    }
    public void setGrup(String grup) {
        this.grup = grup;
    }
    public String getGrup() {
        return this.grup;
    }
    public void setKategori(String kategori) {
        this.kategori = kategori;
    }
    public String getKategori() {
        return this.kategori;
    }
    public void setNomor(int nomor) {
        this.nomor = nomor;
    }
    public int getNomor() {
        return this.nomor;
    }
    public void setTahun(int tahun) { this.tahun = tahun; }
    public int getTahun() {
        return this.tahun;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return this.id;
    }
}
