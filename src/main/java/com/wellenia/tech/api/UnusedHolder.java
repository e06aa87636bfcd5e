/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.wellenia.tech.api;

class UnusedHolder {
}
