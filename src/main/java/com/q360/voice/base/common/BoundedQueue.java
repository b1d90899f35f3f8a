package com.q360.voice.base.common;

import java.util.LinkedList;
import java.util.List;

/**
 * A queue that keeps at most capacity items; adding to a full queue drops the oldest.
 */
public class BoundedQueue<E> {
    private final LinkedList<E> queue = new LinkedList<>();
    private final int capacity;

    public BoundedQueue(List<E> items, int capacity) {
        this.capacity = capacity;
        for (E item : items) {
            add(item);
        }
    }

    public void add(E item) {
        if (queue.size() >= capacity) {
            queue.removeFirst();
        }
        queue.addLast(item);
    }

    public E remove(int index) {
        return queue.remove(index);
    }

    public int size() {
        return queue.size();
    }

    public List<E> getQueue() {
        return queue;
    }
}
