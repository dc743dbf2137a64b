package app.browser;

/**
 * Empty interface with no members (the activity that hosts the browser screens, MainActivity).
 * Implementing it adds no behaviour.
 */
public interface ActivityHost {
}
