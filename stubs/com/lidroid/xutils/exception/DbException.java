// Stand-in for xUtils 2 (com.lidroid.xutils): DbException, the checked error of the download list's storage.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException() {
    }

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
