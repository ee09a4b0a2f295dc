package app.ui.screens;

/** Screen that hosts the main page list and is told when the page is refreshed by a pull. */
public interface CustomerSelectionListener {
}
