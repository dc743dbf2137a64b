/*
 * Empty interface; implementing it adds no methods to a class.
 */
package com.ne.hdv.base;

public interface Marker {
}
