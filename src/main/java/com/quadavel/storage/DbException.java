package com.quadavel.storage;

/**
 * The database could not be opened.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
