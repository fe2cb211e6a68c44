/*
 * Serializable record holding time, seq, model, usr, uuid, page, a parts count, a list of
 * W020ProPartParaSeri entries and a part_remove String, all public and with paired accessors.
 * Nothing here ties parts_num to the size of parts_data; whoever fills the list must set the count
 * to match. The list setter stores the caller's reference, so later changes to that list are
 * visible through this object.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;
import java.util.List;

public class W020ProFixFitdataSeri implements Serializable {
    /**
     * Same id as W020ProDeleteFitSeri; changing it stops earlier serialized instances of this
     * class from being read.
     */
    private static final long serialVersionUID = -5740776674469129230L;
    public long time;
    public int seq;
    public String model;
    public String usr;
    public String uuid;
    public int page;
    public int parts_num;
    public List<W020ProPartParaSeri> parts_data;
    public String part_remove;

    public int get_parts_num() {
        return parts_num;
    }

    public void set_parts_num(int parts_num) {
        this.parts_num = parts_num;
    }

    public int get_page() {
        return page;
    }

    public void set_page(int page) {
        this.page = page;
    }

    public void set_parts_data(List<W020ProPartParaSeri> parts_data) {
        this.parts_data = parts_data;
    }

    public List<W020ProPartParaSeri> get_parts_data() {
        return parts_data;
    }

    public String get_part_remove() {
        return part_remove;
    }

    public void set_part_remove(String part_remove) {
        this.part_remove = part_remove;
    }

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

    public String get_usr() {
        return usr;
    }

    public void set_usr(String usr) {
        this.usr = usr;
    }

    public String get_uuid() {
        return uuid;
    }

    public void set_uuid(String uuid) {
        this.uuid = uuid;
    }
}
