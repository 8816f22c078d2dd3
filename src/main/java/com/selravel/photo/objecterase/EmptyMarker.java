/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.selravel.photo.objecterase;

class EmptyMarker {
}
