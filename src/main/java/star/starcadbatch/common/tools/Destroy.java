/*
 * Callback that RuntimeCommand calls through kill() when a run ends in error.
 */
package star.starcadbatch.common.tools;

public interface Destroy {
    public void kill();
}
