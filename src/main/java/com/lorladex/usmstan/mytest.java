/*
 * Plain mutable record of three int fields (id, totalnilai, persen) and two String fields (mulai,
 * durasi), each reached only through its own getter and setter. No setter checks or converts its
 * value, and unset fields keep Java defaults: zero for the ints, null for the Strings.
 */
package com.lorladex.usmstan;

public class mytest {

    private int id;
    private String mulai;
    private int totalnilai;
    private int persen;
    private String durasi;


    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return this.id;
    }
    public void setMulai(String mulai) {
        this.mulai = mulai;
    }
    public String getMulai() {
        return this.mulai;
    }
    public void setTotalnilai(int totalnilai) {
        this.totalnilai = totalnilai;
    }
    public int getTotalnilai() {
        return this.totalnilai;
    }
    public void setPersen(int persen) {
        this.persen = persen;
    }
    public int getPersen() {
        return this.persen;
    }
    public void setDurasi(String durasi) {
        this.durasi = durasi;
    }
    public String getDurasi() {
        return this.durasi;
    }


}
