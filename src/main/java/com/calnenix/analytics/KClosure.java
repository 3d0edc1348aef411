/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calnenix.analytics;

class KClosure {
}
