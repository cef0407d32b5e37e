/*
 * Holds five int values that the constructor sets and that are never changed afterwards, since the
 * class has no setters. Nothing here gives the values a meaning beyond their position.
 */
package app.core;

public class ExtendedInsets {
    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;

    public ExtendedInsets(int first, int second, int third, int fourth, int fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public int getFirst() {
        return first;
    }

    public int getFourth() {
        return fourth;
    }

    public int getThird() {
        return third;
    }

    public int getFifth() {
        return fifth;
    }

    public int getSecond() {
        return second;
    }
}
