/*
 * Provides a fixed-capacity FIFO of objects with synchronized access. readPtr set to -1 marks the
 * buffer empty, and writePtr set to -1 marks it full. queue() on a full buffer silently drops the
 * object, and dequeue() on an empty one returns null.
 */
package com.siemens.com.btremotecontrol;

public class RingBuffer {
    Object[] queue;
    int size;
    int readPtr = -1;
    int writePtr = 0;

    public RingBuffer(int size) {
        this.size = size;
        queue = new Object[this.size];
    }

    public synchronized Object dequeue() {
        if (readPtr == -1) {
            return null;
        }

        Object result = queue[readPtr];

        // Taking from a full buffer frees the slot being read, so writing resumes there.
        if (writePtr == -1) {
            writePtr = readPtr;
        }

        readPtr++;

        if (readPtr == queue.length) {
            readPtr = 0;
        }
        // When reading catches up with writing, the buffer is empty again.
        if (readPtr == writePtr) {
            readPtr = -1;
        }

        return result;
    }

    public synchronized void queue(Object o) {
        if (writePtr == -1) {
            return;
        }

        queue[writePtr] = o;

        if (readPtr == -1) {
            readPtr = writePtr;
        }

        writePtr++;
        if (writePtr == queue.length) {
            writePtr = 0;
        }
        // When writing catches up with reading, the buffer is full.
        if (readPtr == writePtr) {
            writePtr = -1;
        }
    }

    public String toString() {
        StringBuffer b = new StringBuffer("[ ");

        if (readPtr == -1) {
            b.append("(empty) ");
        }
        for (int i = 0; i < queue.length; i++) {
            if (readPtr == i) {
                b.append("");
            }
            if (writePtr == i) {
                b.append("");
            }
            b.append(i).append(" ");
        }
        if (writePtr == -1) {
            b.append("(full) ");
        }

        return b.append("]").toString();
    }

}
