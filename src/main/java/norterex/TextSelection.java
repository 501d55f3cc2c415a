package norterex;

/**
 * What is selected in a text view (the annotated lines of the blame window): no lines or a range of lines.
 */
public interface TextSelection {
}
