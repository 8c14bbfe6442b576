// Stand-in for the Tencent GDT user-action SDK's multi-process store: in-memory entries by key; not the real SDK.
package com.qq.gdt.action.multioprocess.store;

import java.util.HashMap;
import java.util.Map;

public class ProcessStore {
    public final Map<String, StoreEntry> entries = new HashMap<>();

    public synchronized StoreEntry entry(String key) {
        StoreEntry entry = entries.get(key);
        if (entry == null) {
            entry = new StoreEntry(key);
            entries.put(key, entry);
        }
        return entry;
    }
}
