/*
 * Serializable request record with public fields and paired accessors for time, seq, model, usr,
 * uuid, a part_remove String and a list of W020ProPartsIDSeri entries. The list setter stores the
 * caller's reference.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;
import java.util.List;

public class W020ProDeleteFitSeri implements Serializable {
    /**
     * W020ProFixFitdataSeri uses this same id, which does not clash because the id is checked per
     * class.
     */
    private static final long serialVersionUID = -5740776674469129230L;
    public long time;
    public int seq;
    public String model;
    public String usr;
    public String uuid;
    public String part_remove;
    public List<W020ProPartsIDSeri> parts_id;

    /**
     * The parameter is named parts_data but fills parts_id.
     */
    public void set_parts_id(List<W020ProPartsIDSeri> parts_data) {
        this.parts_id = parts_data;
    }

    public List<W020ProPartsIDSeri> get_parts_id() {
        return parts_id;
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
