/*
 * Converts between the numbers 0 to 13 and a nested ErrorCode enum whose names, and numbers, match
 * the first fourteen StarCadBatchErrorCode constants. getErrorCode and getErrorNumber are inverse
 * switches written by hand, and getErrorCodes lists every code. The single instance comes from
 * getSingleton, and the class is marked deprecated.
 */
package star.starcadbatch.common;

@Deprecated
public class StarCadBatchErrors {

    /**
     * Declaration order follows the numbers, so each constant's ordinal equals its number from
     * getErrorNumber; a new constant needs a case in both switches to keep the two mappings
     * inverse.
     */
    public static enum ErrorCode {
        SUCCESS,
        INVALID_BATCH,
        INVALID_INSTALL,
        INVALID_DOC,
        FAILED_TO_STARTCADPROCESS,
        FAILED_TO_LOADADDIN,
        FAILED_TO_GET_CAD_LICENSE,
        FAILED_TO_OPENDOC,
        FAILED_TO_EXECUTECOMMAND,
        FAILED_TO_UPDATE,
        FAILED_TO_QUEUE_TIMEOUT,
        FAILED_TO_GET_CAD_CLIENT_LICENSE,
        UNKNOWN_FAILURE,
        FAILED_TO_CONNECT_TO_CCMP_SERVER;
    }

    // constructors
    private StarCadBatchErrors() {
    }

    // methods
    public ErrorCode[] getErrorCodes() {
        // Builds a new array in declaration order on every call, holding the same constants as
        // ErrorCode.values().
        return new ErrorCode[]{ErrorCode.SUCCESS,
                               ErrorCode.INVALID_BATCH,
                               ErrorCode.INVALID_INSTALL,
                               ErrorCode.INVALID_DOC,
                               ErrorCode.FAILED_TO_STARTCADPROCESS,
                               ErrorCode.FAILED_TO_LOADADDIN,
                               ErrorCode.FAILED_TO_GET_CAD_LICENSE,
                               ErrorCode.FAILED_TO_OPENDOC,
                               ErrorCode.FAILED_TO_EXECUTECOMMAND,
                               ErrorCode.FAILED_TO_UPDATE,
                               ErrorCode.FAILED_TO_QUEUE_TIMEOUT,
                               ErrorCode.FAILED_TO_GET_CAD_CLIENT_LICENSE,
                               ErrorCode.UNKNOWN_FAILURE,
                               ErrorCode.FAILED_TO_CONNECT_TO_CCMP_SERVER};
    }

    /**
     * Any input outside 0 to 13, such as 32 or -1, returns UNKNOWN_FAILURE rather than null, so
     * the codes 32 to 42 of StarCadBatchErrorCode all collapse to UNKNOWN_FAILURE here.
     */
    public ErrorCode getErrorCode(int error) {
        switch (error) {
            case 0: {
                return ErrorCode.SUCCESS;
            }
            case 1: {
                return ErrorCode.INVALID_BATCH;
            }
            case 2: {
                return ErrorCode.INVALID_INSTALL;
            }
            case 3: {
                return ErrorCode.INVALID_DOC;
            }
            case 4: {
                return ErrorCode.FAILED_TO_STARTCADPROCESS;
            }
            case 5: {
                return ErrorCode.FAILED_TO_LOADADDIN;
            }
            case 6: {
                return ErrorCode.FAILED_TO_GET_CAD_LICENSE;
            }
            case 7: {
                return ErrorCode.FAILED_TO_OPENDOC;
            }
            case 8: {
                return ErrorCode.FAILED_TO_EXECUTECOMMAND;
            }
            case 9: {
                return ErrorCode.FAILED_TO_UPDATE;
            }
            case 10: {
                return ErrorCode.FAILED_TO_QUEUE_TIMEOUT;
            }
            case 11: {
                return ErrorCode.FAILED_TO_GET_CAD_CLIENT_LICENSE;
            }
            case 12: {
                return ErrorCode.UNKNOWN_FAILURE;
            }
            case 13: {
                return ErrorCode.FAILED_TO_CONNECT_TO_CCMP_SERVER;
            }
        }
        return ErrorCode.UNKNOWN_FAILURE;
    }

    /**
     * For every constant c, getErrorCode(getErrorNumber(c)) gives back c; e.g. FAILED_TO_OPENDOC
     * gives 7, and 7 gives FAILED_TO_OPENDOC.
     */
    public int getErrorNumber(ErrorCode code) {
        switch (code) {
            case SUCCESS: {
                return 0;
            }
            case INVALID_BATCH: {
                return 1;
            }
            case INVALID_INSTALL: {
                return 2;
            }
            case INVALID_DOC: {
                return 3;
            }
            case FAILED_TO_STARTCADPROCESS: {
                return 4;
            }
            case FAILED_TO_LOADADDIN: {
                return 5;
            }
            case FAILED_TO_GET_CAD_LICENSE: {
                return 6;
            }
            case FAILED_TO_OPENDOC: {
                return 7;
            }
            case FAILED_TO_EXECUTECOMMAND: {
                return 8;
            }
            case FAILED_TO_UPDATE: {
                return 9;
            }
            case FAILED_TO_QUEUE_TIMEOUT: {
                return 10;
            }
            case FAILED_TO_GET_CAD_CLIENT_LICENSE: {
                return 11;
            }
            case UNKNOWN_FAILURE: {
                return 12;
            }
            case FAILED_TO_CONNECT_TO_CCMP_SERVER: {
                return 13;
            }
        }

        // Every constant has a case, so this 12, which is UNKNOWN_FAILURE's number, is only the
        // return the compiler requires; a null code throws from the switch before it is reached.
        return 12;
    }

    /**
     * Created on the first getSingleton call and kept for later calls; the private constructor
     * leaves this as the only way to get an instance.
     */
    private static StarCadBatchErrors singleton = null;

    public static StarCadBatchErrors getSingleton() {
        if (singleton == null) {
            singleton = new StarCadBatchErrors();
        }

        return singleton;
    }

}
