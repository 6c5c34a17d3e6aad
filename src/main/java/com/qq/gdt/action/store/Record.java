package com.qq.gdt.action.store;

import com.qq.gdt.action.persist.DataPacket;

/**
 * What a RecordBuffer holds: its fields as a DataPacket, and the row id it is stored under.
 */
public interface Record {

    DataPacket serialize();

    /**
     * Must read the fields in the order serialize wrote them.
     */
    void deserialize(DataPacket dataInput);

    long getRowId();

    void setRowId(long rowId);
}
