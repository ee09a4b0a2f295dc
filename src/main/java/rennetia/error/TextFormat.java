/*
 * Two text formats: raw and markdown.
 */
package rennetia.error;

public enum TextFormat {
   raw,
   markdown
}
