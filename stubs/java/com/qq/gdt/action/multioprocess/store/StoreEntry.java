// Stand-in for the Tencent GDT user-action SDK's multi-process store entry: an in-memory key and value; not the real SDK.
package com.qq.gdt.action.multioprocess.store;

public class StoreEntry {
    public final String key;
    public String value;

    public StoreEntry(String key) {
        this.key = key;
    }

    public String read() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void remove() {
        value = null;
    }
}
