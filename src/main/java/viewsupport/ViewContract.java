package viewsupport;

/**
 * Marks a view of the app's own view classes ({@code BaseConstraintView}); it asks for no members.
 */
public interface ViewContract {
}
