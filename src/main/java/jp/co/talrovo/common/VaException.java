/*
 * Checked exception whose toString returns only the message passed to the constructor.
 */
package jp.co.talrovo.common;

/**
 * 渡されたメッセージを toString() で返す例外。
 */
public class VaException extends Exception {
    private String message = null;
    public VaException(String _message) {
        message = _message;
    }
    @Override
    public String toString() {
        return message;
    }
}
