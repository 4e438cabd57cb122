package com.torverex.atomgraphics.thread;

/**
 * Class to bridge a number of methods relating to the graphics thread.
 *
 */

public class GraphicsThread {

    /**
     * Dispatches a given {@link Runnable}'s {@code run} method to run on the graphics thread.
     *
     * @param runnable  a runnable object to be dispatched to the graphics thread
     */
    public native static void dispatch(Runnable runnable);
}
