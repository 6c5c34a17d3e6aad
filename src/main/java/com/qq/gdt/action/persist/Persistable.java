package com.qq.gdt.action.persist;

import com.qq.gdt.action.store.Record;

/**
 * Base of the stored entities. A fetched record carries its row id, and records are equal when
 * their row ids are, so a record fetched twice is found in a set of the first fetch.
 */
public abstract class Persistable implements Record {

    /**
     * -1 until fetched, so all unfetched records of one class are equal and share a hash.
     */
    private long rowId = -1;

    protected DataPacket newPacket() {
        return new DataPacket();
    }

    @Override
    public long getRowId() {
        return rowId;
    }

    @Override
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @Override
    public boolean equals(Object other) {
        // The classes must match, so an ActionRecord never equals an Event with the same row id.
        return other != null && other.getClass() == getClass() && ((Persistable) other).rowId == rowId;
    }

    @Override
    public int hashCode() {
        return (int) (rowId ^ (rowId >>> 32));
    }
}
