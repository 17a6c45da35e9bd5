// Stand-in for the Parse Android SDK (not served by any registry): a stored object (only a list element type here).
package com.parse;

/**
 * Empty: none of ParseObject's fields, saving or querying exists here.
 */
public class ParseObject {
}
