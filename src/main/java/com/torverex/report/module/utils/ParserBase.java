/*
 * Wraps a fastjson JSONReader in stream-style read calls for subclasses such as ReportParser.
 * setReader must run before any other method, because each of them reads through the stored
 * reader.
 */
package com.torverex.report.module.utils;

import com.alibaba.fastjson.JSONReader;

public class ParserBase {

    private JSONReader reader;

    void setReader(JSONReader reader) {
        this.reader = reader;
    }

    /**
     * @see JSONReader#hasNext()
     */
    boolean hasNext() {
        return reader.hasNext();
    }

    /**
     * @see JSONReader#startObject()
     */
    void beginObject() {
        reader.startObject();
    }

    /**
     * @see JSONReader#endObject()
     */
    void endObject() {
        reader.endObject();
    }

    void beginArray() {
        reader.startArray();
    }

    void endArray() {
        reader.endArray();
    }

    /**
     * @see JSONReader#readString
     */
    String nextString() {
        return reader.readString();
    }

    /**
     * @see JSONReader#readObject()
     */
    boolean nextBoolean() {
        return (Boolean) reader.readObject();
    }

    /**
     * 读取int值
     * @see JSONReader#readInteger()
     */
    int nextInt() {
        return toInt(reader.readInteger());
    }

    private int toInt(Number number) {
        if (number == null) {
            // A JSON null read as an integer becomes 0.
            return 0;
        }
        return number.intValue();
    }

    /**
     * Reads and discards the next whole value, including any nested object or array, so unknown
     * keys do not break the key/value alignment.
     */
    void skipValue() {
        reader.readObject();
    }
}
