package selection;

/**
 * The options of a gallery selection.
 */
public class SelectionConfig {
}
