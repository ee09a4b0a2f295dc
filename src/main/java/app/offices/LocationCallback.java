package app.offices;

/** The offices screen as its presenter sees it: it gets the user's location to sort points by distance. */
public interface LocationCallback {
}
