/*
 * Defines the numbered result codes of a CAD batch run, each with a text. Each constant carries
 * its text in a StarField annotation, and the constructor looks up a string through Localizer by
 * the constant's name. getEnum turns a raw number back into a constant.
 */
package star.starcadbatch.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Numbers run 0 to 13 and then 32 to 42; a value in between, such as 20, matches no constant.
 */
public enum StarCadBatchErrorCode implements Localizable, SerializableEnum {
    @StarField("SUCCESS: STAR CAD batch running is successful.")
    SUCCESS(0),
    @StarField("INVALID_BATCH: STAR CAD batch command is invalid.")
    INVALID_BATCH(1),
    @StarField("INVALID_INSTALL: STAR CAD batch installation is invalid.")
    INVALID_INSTALL(2),
    @StarField("INVALID_DOC: STAR CAD document is invalid.")
    INVALID_DOC(3),
    @StarField("FAILED_TO_STARTCADPROCESS: Failed to start CAD process.")
    FAILED_TO_STARTCADPROCESS(4),
    @StarField("FAILED_TO_LOADADDIN: Failed to load add-in dll.")
    FAILED_TO_LOADADDIN(5),
    @StarField("FAILED_TO_GET_CAD_LICENSE: Failed to get CAD system license.")
    FAILED_TO_GET_CAD_LICENSE(6),
    @StarField("FAILED_TO_OPENDOC: Failed to open CAD document.")
    FAILED_TO_OPENDOC(7),
    @StarField("FAILED_TO_EXECUTECOMMAND: Failed to execute batch command.")
    FAILED_TO_EXECUTECOMMAND(8),
    @StarField("FAILED_TO_UPDATE: Failed to update CAD model.")
    FAILED_TO_UPDATE(9),
    @StarField("FAILED_TO_QUEUE_TIMEOUT: Queue time is out.")
    FAILED_TO_QUEUE_TIMEOUT(10),
    @StarField("FAILED_TO_GET_CAD_CLIENT_LICENSE: Failed to get CAD client license.")
    FAILED_TO_GET_CAD_CLIENT_LICENSE(11),
    @StarField("UNKNOWN_FAILURE: There exists unknown failure.")
    UNKNOWN_FAILURE(12),
    @StarField("FAILED_TO_CONNECT_TO_CCMP_SERVER: Failed to connect ${Branding.STAR_CCM_PRODUCT_NAME} server.")
    FAILED_TO_CONNECT_TO_CCMP_SERVER(13),
    @StarField("FAILED_TO_LAUNCH_CAD_SERVER: Failed to launch CAD Client server.")
    FAILED_TO_LAUNCH_CAD_SERVER(32),
    @StarField("FAILED_TO_LAUNCH_CAD_PROXY_SERVER: Failed to launch CAD Proxy Client server.")
    FAILED_TO_LAUNCH_CAD_PROXY_SERVER(33),
    @StarField("FAILED_TO_CONNECT_TO_CADC_SERVER: Failed to connect to CAD Client server.")
    FAILED_TO_CONNECT_TO_CADC_SERVER(34),
    @StarField("FAILED_TO_DISCONNECT_TO_CADC_SERVER: Failed to disconnect to CAD Client server.")
    FAILED_TO_DISCONNECT_TO_CADC_SERVER(35),
    @StarField("FAILED_TO_GET_CADC_Host_Port: Failed to get CAD Client server host and port.")
    FAILED_TO_GET_CADC_HOST_AND_PORT(36),
    @StarField("FAILED_TO_SHUTDOWN_CADC_SERVER: Failed to shutdown CAD Client server.")
    FAILED_TO_SHUTDOWN_CADC_SERVER(37),
    @StarField("FAILED_TO_EXECUTE_CAD_SERVER_COMMAND: Failed to send a command to CAD Client server.")
    FAILED_TO_EXECUTE_CAD_SERVER_COMMAND(38),
    @StarField("FAILED_TO_SAVE_SIM: Failed to save sim file.")
    FAILED_TO_SAVE_SIM(39),
    @StarField("INVALID_RUNNING_MODE: Running in invalid mode")
    INVALID_RUNNING_MODE(40),
    @StarField("UNSUPPORTED_CAD_PACKAGE_OR_VERSION: CAD package or version is not supported by server driven CAD update.")
    UNSUPPORTED_CAD_PACKAGE_OR_VERSION(41),
    @StarField("FAILED_TO_TRANSFER_CAD_DATA: Failed to transfer CAD data from CAD Client Server.")
    FAILED_TO_TRANSFER_CAD_DATA(42);

    /**
     * getEnum finds constants by this number, so if two constants shared a value, the one declared
     * later could never be returned.
     */
    private final int value;
    private final String message;
    private final String presentationName;

    /**
     * Both text fields take the same Localizer lookup, so getMessage and getPresentationName
     * return equal strings; the lookup runs once per constant when the enum class is initialized.
     */
    private StarCadBatchErrorCode(int value) {
        this.value = value;
        this.presentationName = Localizer.getField(name());
        this.message = Localizer.getField(name());
    }

    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    public  String getMessage() {
        return message;
    }

    /**
     * Scans all constants in declaration order and returns null when none has the value, e.g.
     * getEnum(20). StarCadBatchErrors.getErrorCode instead falls back to UNKNOWN_FAILURE.
     */
    public static StarCadBatchErrorCode getEnum(int value) {
        for (StarCadBatchErrorCode e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

}
