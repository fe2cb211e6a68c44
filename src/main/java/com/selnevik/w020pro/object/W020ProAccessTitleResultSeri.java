/*
 * Serializable result record whose fields are public and also reachable through paired accessors.
 * It carries a long time, seq, model, page, finish and a parts count beside the list of
 * W020ProPartParaSeri entries. Nothing here keeps parts_num equal to the size of parts_data, so
 * code that fills one must set the other.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;
import java.util.List;

public class W020ProAccessTitleResultSeri implements Serializable {
    /**
     * Changing this id stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = -3505711985987201549L;
    public long time;
    public int seq;
    public String model;
    public int page;
    public int finish;
    public int parts_num;
    /**
     * The setter stores the caller's list reference, so later changes to that list show here.
     */
    public List<W020ProPartParaSeri> parts_data;

    public long get_time() {
        return time;
    }

    public void set_time(long time) {
        this.time = time;
    }

    public int get_seq() {
        return seq;
    }

    public void set_seq(int seq) {
        this.seq = seq;
    }

    public String get_model() {
        return model;
    }

    public void set_model(String model) {
        this.model = model;
    }

    public int get_page() {
        return page;
    }

    public void set_page(int page) {
        this.page = page;
    }

    public int get_finish() {
        return finish;
    }

    public void set_finish(int finish) {
        this.finish = finish;
    }

    public int get_parts_num() {
        return parts_num;
    }

    public void set_parts_num(int parts_num) {
        this.parts_num = parts_num;
    }

    public List<W020ProPartParaSeri> get_parts_data() {
        return parts_data;
    }

    public void set_parts_data(List<W020ProPartParaSeri> parts_data) {
        this.parts_data = parts_data;
    }
}
