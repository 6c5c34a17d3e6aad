package com.qq.gdt.action.store;

public final class BufferFactory {

    private BufferFactory() {
    }

    /**
     * @param inMemory true keeps the records in memory only; false in a file that outlives the
     *                 process
     */
    public static RecordBuffer create(String name, Class<? extends Record> recordClass, boolean inMemory) {
        // A new buffer on every call. File buffers with the same name share one database, while
        // each in-memory buffer is its own.
        return new RecordBuffer(name, recordClass, inMemory);
    }
}
