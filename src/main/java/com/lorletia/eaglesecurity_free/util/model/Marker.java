/*
 * Declares no methods; AppInfo implements it so it can be handled under this type.
 */
package com.lorletia.eaglesecurity_free.util.model;

public interface Marker {
}
