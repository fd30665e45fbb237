/*
 * Holds an error message and code together with three flags that a caller can check to decide
 * whether to block, offer a retry or offer support.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

public class ErrorObject {

    String msg;

    String code;

    public ErrorObject(String msg, String code, boolean shouldBlock, boolean retry, boolean support) {
        this.msg = msg;
        this.code = code;
        this.shouldBlock = shouldBlock;
        this.retry = retry;
        this.support =support;
    }

    /**
     * The constructor does not set this field, so it stays null unless setException is called, and
     * no getter reads it back.
     */
    Exception exception;

    boolean shouldBlock;
    boolean retry;
    boolean support;

    public String getMsg() {
        return msg;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public String getCode() {
        return code;
    }

    public boolean isShouldBlock() {
        return shouldBlock;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}
