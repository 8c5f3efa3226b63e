package cz.alvinex.mgsc.command;

/**
 * Unit of work started from a screen. It may throw any exception.
 */
public interface Command {
    /**
     * Executes the command.
     */
    void execute() throws Exception;
}
