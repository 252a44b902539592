// Stand-in for the hosted chat service's SDK: the checked error its blocking calls throw.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
