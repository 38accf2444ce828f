package com.talnerel.compare;

/**
 * One compared pair of the server comparison: its status (1 only in the source, 2 the same,
 * 3 different, 4 only in the destination), the two sides and the message that tells the
 * difference.
 */
public class Difference {

    private int status;
    private final Object source;
    private final Object dest;
    private String message;

    public Difference(int status, Object source, Object dest, String message) {
        this.status = status;
        this.source = source;
        this.dest = dest;
        this.message = message == null ? "" : message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChanged() {
        return status != 2;
    }

    public Object getSource() {
        return source;
    }

    public Object getDest() {
        return dest;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
