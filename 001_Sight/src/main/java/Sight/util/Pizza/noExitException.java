package Sight.util.Pizza;

/**
 * Exception that allows the catcher to find the &quot;code&quot; token for
 * the "exit(...)" call.
 */
class noExitException extends SecurityException {
    /**
     * The parameter, that would be passed to exit(...), if the security
     * manager allowed it.
     */
    int code;

    /**
     * Create the noexit exception.
     *
     * @param id - the exception message.
     * @param code - the parameter, that would be passed to exit(...), if the security
     * manager allowed it.
     * @see #code
     */
    public noExitException(String id, int code) {
        super(id);
        this.code = code;
    }
}
