/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.wellenia.tech.interactor.adapters.comm;

class EmptyMarker  {
}
