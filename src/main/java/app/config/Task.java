package app.config;

/** One step of the start-up and sign-in flow, run when its turn comes. */
public interface Task {

    void execute();
}
