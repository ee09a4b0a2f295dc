package hosts;

/** A form screen whose back press first asks before leaving; once confirmed it goes back through this. */
public interface IBackPressHost {

    /** Leaves the screen without asking again. */
    void goBackToParent();
}
