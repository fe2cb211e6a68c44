/*
 * Relays incoming strings to at most one handler kept in a static field. RevData installs the
 * handler and replaces any earlier one. HandlerData drops strings while no handler is set.
 */
package com.selnevik.w020pro.net;

public class W020ProProAccept {
    public static Analyze data;

    public static void RevData(Analyze data) {
        W020ProProAccept.data = data;
    }

    public static void HandlerData(String data) {
        if (W020ProProAccept.data != null) {
            W020ProProAccept.data.analyze(data);
        }
    }

    public static interface Analyze {
        void analyze(String str);
    }
}
