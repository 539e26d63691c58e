package Sight.util.Pizza;

import java.security.Permission;

/**
 * Security manager that turns System.exit(...) into a noExitException and allows everything else.
 */
class noExit extends SecurityManager {
    public void checkExit(int status) {
        // The status travels in the exception, so the caller can still read the exit code.
        throw new noExitException("System.exit(" + status + ") suppressed", status);
    }

    public void checkPermission(Permission perm) {
    }

    public void checkPermission(Permission perm, Object context) {
    }
}
