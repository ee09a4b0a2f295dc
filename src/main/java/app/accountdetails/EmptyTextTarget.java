package app.accountdetails;

/** List screen that shows a text of its own (in emptyTextView) when nothing was loaded. */
public interface EmptyTextTarget {
}
