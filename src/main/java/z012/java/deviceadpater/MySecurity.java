/*
 * Declares an empty class with no fields or methods.
 */
package z012.java.deviceadpater;

public class MySecurity {
}
