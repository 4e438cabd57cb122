package com.torverex.report.module.utils;

public class ParserBase {

    /**
     * Must be set through setReader before any read method is called.
     */
    private com.b.a.f_2 reader;

    void setReader(com.b.a.f_2 reader) {
        this.reader = reader;
    }

    /**
     * @see com.b.a.f_2#e()
     */
    boolean hasNext() {
        return reader.e();
    }

    /**
     * @see com.b.a.f_2#a()
     */
    void beginObject() {
        reader.a();
    }

    /**
     * @see com.b.a.f_2#b()
     */
    void endObject() {
        reader.b();
    }

    void beginArray() {
        reader.c();
    }

    void endArray() {
        reader.d();
    }

    /**
     * @see com.b.a.f_2#g
     */
    String nextName() {
        return reader.g();
    }

    /**
     * @see com.b.a.f_2#h
     */
    boolean nextBoolean() {
        // A non-boolean value throws ClassCastException, and a null value throws
        // NullPointerException when unboxed.
        return (Boolean) reader.h();
    }

    /**
     * 读取int值
     * @see com.b.a.f_2#f()
     */
    int nextInt() {
        return toInt(reader.f());
    }

    private int toInt(Number number) {
        // A null number reads as 0, and fractions are truncated, e.g. 2.9 gives 2.
        if (number == null) {
            return 0;
        }
        return number.intValue();
    }

    void skipValue() {
        // The next value is read and its result discarded.
        reader.h();
    }
}
