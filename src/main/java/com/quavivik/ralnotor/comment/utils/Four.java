package com.quavivik.ralnotor.comment.utils;

/**
 * Four values handed on together.
 */
public class Four<A, B, C, D> {
    private final A first;
    private final B second;
    private final C third;
    private final D fourth;

    public Four(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    public D getFourth() {
        return fourth;
    }
}
